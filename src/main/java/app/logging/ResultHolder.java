package app.logging;

/**
 * done is volatile so a reader polling without the lock still sees completion.
 */
public class ResultHolder<T> {
    public volatile boolean done;
    public T result;

    // The callback argument is not used.
    public ResultHolder(FutureCallback callback) {}
}
