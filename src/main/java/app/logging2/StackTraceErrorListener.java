package app.logging2;

/**
 * This class implements ErrorListener, just printing the stack trace (never logs).
 */
public class StackTraceErrorListener implements ErrorListener {
    /**
     * Info messages are dropped entirely here.
     */
    @Override
    public void onInfo(String where, String message) {
        // Do nothing.
    }

    @Override
    public void onError(String where, Exception e) {
        // Prints to standard error only; nothing reaches any logger.
        e.printStackTrace();
    }
}
