package app.galsavio.handlers;

import com.synetec.libplugins.protocol.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Forwards messages to every listener, each on the listener's own
 * single-thread executor.
 */
public class MessageDispatcher {

  /**
   * Copy-on-write lets deliver iterate while listeners are added or removed without a
   * ConcurrentModificationException.
   */
  public List<MessageListener> listeners = new CopyOnWriteArrayList<>();
  /**
   * The HashMap is not thread-safe; addListener and removeListenerAsync change it on the dispatch
   * executor, the same thread deliver runs on.
   */
  public Map<MessageListener, Executor> executors = new HashMap<>();
  public Executor executor = Executors.newSingleThreadExecutor();

  public void dispatch(final Message message) {
    executor.execute(() -> deliver(message));
  }

  public void deliver(final Message message) {
    for (final MessageListener listener : listeners) {
      // Each listener has its own single-thread executor, so one slow listener does not hold back
      // the others and each one sees messages in order.
      executors.get(listener).execute(() -> listener.onMessage(message));
    }
  }

  /**
   * This runs on the caller's thread, unlike removeListenerAsync; a deliver running at the same
   * time can then find no executor for a listener still in the list.
   */
  public void removeListener(final MessageListener listener) {
    listeners.remove(listener);
    executors.remove(listener);
  }

  public void addListener(final MessageListener listener) {
    executor.execute(() -> {
      listeners.add(listener);
      // Each listener gets a new thread that is never shut down, not even on removal.
      executors.put(listener, Executors.newSingleThreadExecutor());
    });
  }

  public void removeListenerAsync(final MessageListener listener) {
    executor.execute(() -> removeListener(listener));
  }
}
