package app.logging;

/**
 * Receives the result of a Producer.
 */
public interface Callback<T> {
    void onResult(T result);
}
