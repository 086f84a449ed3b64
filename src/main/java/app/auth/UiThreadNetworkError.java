package app.auth;

/**
 * Thrown when a network operation is attempted in the UI thread.
 */
public class UiThreadNetworkError extends Error {
    /**
     * An Error, not an Exception, so catch blocks for ServerException never swallow it.
     */
    public UiThreadNetworkError() {
        super("Cannot perform server communications from the UI Thread");
    }
}
