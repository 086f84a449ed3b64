/*
 * Serializes calls into the downstream b, so that its c, a and onComplete are reached by one
 * thread at a time even when this wrapper's own c, a and onComplete are called from several
 * threads at once. A caller that finds e false sets it under the lock and calls b directly. A
 * caller that finds e true appends its item or terminal marker to the queue f and returns, and the
 * emitting thread in c drains f until it is empty. g_3 marks a terminal call as taken. d, the
 * upstream set by d(c), must be set before c receives null or before cancel or f are called.
 */
package a0.b.r0;

import a0.b.k;
import a0.b.k0.j.g;

import f0.d.b_2;
import f0.d.c;

public final class a<T> implements k<T>, c {

    /**
     * Downstream that receives every call this wrapper forwards; it is fixed at construction.
     */
    public final b_2<? super T> b;

    public final boolean c;

    /**
     * Upstream, stored only when the check in d(c) passes; cancel, f and the null path of c all
     * call into it.
     */
    public c d;

    /**
     * True while some thread is calling into b; it is read and written only under the lock on
     * this.
     */
    public boolean e;

    /**
     * Calls collected while another thread emits. Null means nothing is waiting; the drain loop
     * takes the queue and nulls this field under the lock.
     */
    public a0.b.k0.j.a<Object> f;

    /**
     * Volatile so the unlocked early checks see a terminal state without taking the lock; each is
     * rechecked inside the lock.
     */
    public volatile boolean g_3;

    public a(b_2<? super T> downstream) {
        this.b = downstream;
        this.c = false;
    }

    @Override
    public void a(Throwable t) {
        if (g_3) {
            a0.b.n0.a.X(t);
            return;
        }
        // empty becomes true when another thread reached the terminal state first, so t goes to
        // a0.b.n0.a.X instead of b.
        boolean empty = false;
        synchronized (this) {
            if (g_3) {
                empty = true;
            } else {
                if (e) {
                    // Set before queueing so that later calls leave at their first check while the
                    // emitting thread still owns b.
                    g_3 = true;
                    a0.b.k0.j.a<Object> queue = this.f;
                    if (queue == null) {
                        queue = new a0.b.k0.j.a<Object>(4);
                        this.f = queue;
                    }

                    g.b_2 error = new g.b_2(t);
                    // When c is false, the error replaces slot 0, so the drain meets it first and
                    // stops, skipping anything queued before it; otherwise it is appended after
                    // them.
                    if (c) {
                        queue.a(error);
                    } else {
                        queue.b[0] = error;
                    }
                    return;
                }
                g_3 = true;
                e = true;
            }
        }

        if (empty) {
            a0.b.n0.a.X(t);
            return;
        }
        b.a(t);
    }

    @Override
    public void c(T t) {
        if (g_3) {
            return;
        }
        // A null item cancels the upstream and ends the sequence with a NullPointerException
        // passed through a.
        if (t == null) {
            d.cancel();
            a(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (g_3) {
                return;
            }
            if (e) {
                a0.b.k0.j.a<Object> queue = this.f;
                if (queue == null) {
                    queue = new a0.b.k0.j.a<Object>(4);
                    this.f = queue;
                }
                queue.a(t);
                return;
            }
            e = true;
        }

        b.c(t);

        // After each direct call, this loop delivers whatever other threads queued in the
        // meantime. e is cleared only when f is found null under the lock, so no item can be
        // queued between that check and the release without a thread left to deliver it.
        while (true) {
            a0.b.k0.j.a<Object> queue;
            synchronized (this) {
                queue = this.f;
                if (queue == null) {
                    e = false;
                    return;
                }
                this.f = null;
            }
            b_2<? super T> subscriber = b;
            Object[] buffer = queue.b;
            int capacity = queue.a;

            // drain the queued notifications; the last slot of each array links to the next one
            boolean terminate = false;
            outer:
            while (buffer != null) {
                for (int i = 0; i < capacity; i++) {
                    Object o = buffer[i];
                    // A null slot marks the end of the filled part of this array, and the loop
                    // then follows the link slot.
                    if (o == null) {
                        break;
                    }
                    if (o == g.COMPLETE) {
                        subscriber.onComplete();
                        terminate = true;
                        break outer;
                    } else if (o instanceof g.b_2) {
                        subscriber.a(((g.b_2) o).b_4);
                        terminate = true;
                        break outer;
                    } else if (o instanceof g.c) {
                        subscriber.d(((g.c) o).b);
                    } else {
                        subscriber.c((T) o);
                    }
                }
                buffer = (Object[]) buffer[capacity];
            }
            // After a terminal call the method returns with e still true, so any later call queues
            // instead of reaching b.
            if (terminate) {
                return;
            }
        }
    }

    @Override
    public void cancel() {
        d.cancel();
    }

    @Override
    public void d(c s) {
        // s is stored and this is handed to b only when a0.b.k0.i.g.i accepts the pair of current
        // and new values.
        if (a0.b.k0.i.g.i(this.d, s)) {
            this.d = s;
            b.d(this);
        }
    }

    @Override
    public void f(long n) {
        d.f(n);
    }

    @Override
    public void onComplete() {
        if (g_3) {
            return;
        }
        synchronized (this) {
            if (g_3) {
                return;
            }
            // While another thread emits, the completion marker is queued and delivered by that
            // thread's drain loop.
            if (e) {
                a0.b.k0.j.a<Object> queue = this.f;
                if (queue == null) {
                    queue = new a0.b.k0.j.a<Object>(4);
                    this.f = queue;
                }
                queue.a(g.COMPLETE);
                return;
            }
            g_3 = true;
            e = true;
        }
        b.onComplete();
    }
}
