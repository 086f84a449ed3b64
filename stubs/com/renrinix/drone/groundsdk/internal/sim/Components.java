// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.internal.sim;

import com.renrinix.drone.groundsdk.Ref;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

/** The parts of a device (or of a session) by API type, each with its observers. */
public final class Components {
    private final Executor executor;
    private final Map<Class<?>, Box<?>> boxes = new ConcurrentHashMap<>();

    Components(Executor executor) {
        this.executor = executor;
    }

    public <T> T get(Class<T> type) {
        Box<?> box = boxes.get(type);
        return box == null ? null : type.cast(box.value);
    }

    public <T> Ref<T> observe(Class<T> type, Ref.Observer<? super T> observer) {
        return box(type).observe(observer);
    }

    void put(Object component, Class<?>... types) {
        for (Class<?> type : types) box(type).setRaw(component);
    }

    /** Tells the observers of every type the component is registered under. */
    void changed(Object component) {
        for (Box<?> box : boxes.values()) if (box.value == component) box.changed();
    }

    @SuppressWarnings("unchecked")
    private <T> Box<T> box(Class<T> type) {
        return (Box<T>) boxes.computeIfAbsent(type, k -> new Box<>(executor, null));
    }

    /** A value with observers. Each change reaches each observer, in order, on the simulation thread. */
    static final class Box<T> {
        private static final Logger LOG = Logger.getLogger(Box.class.getName());
        volatile T value;
        private final Executor executor;
        private final List<Obs> refs = new CopyOnWriteArrayList<>();

        Box(Executor executor, T value) {
            this.executor = executor;
            this.value = value;
        }

        void set(T newValue) {
            value = newValue;
            changed();
        }

        @SuppressWarnings("unchecked")
        void setRaw(Object newValue) {
            set((T) newValue);
        }

        void changed() {
            for (Obs ref : refs) ref.deliver(value);
        }

        Ref<T> observe(Ref.Observer<? super T> observer) {
            Obs ref = new Obs(observer);
            refs.add(ref);
            ref.deliver(value);
            return ref;
        }

        final class Obs implements Ref<T> {
            private final Ref.Observer<? super T> observer;
            private volatile boolean closed;

            Obs(Ref.Observer<? super T> observer) {
                this.observer = observer;
            }

            void deliver(T snapshot) {
                try {
                    executor.execute(() -> {
                        if (closed) return;
                        try {
                            observer.onChanged(snapshot);
                        } catch (RuntimeException e) {
                            LOG.log(Level.WARNING, "observer failed", e);
                        }
                    });
                } catch (RejectedExecutionException ignored) {
                    // simulation shut down
                }
            }

            @Override
            public T get() {
                return value;
            }

            @Override
            public void close() {
                closed = true;
                refs.remove(this);
            }
        }
    }
}
