package app.logging2;

/**
 * This is where our client app registers to receive errors.
 * It's called with two parameters : the place where the error occurred and the exception.
 */
public interface ErrorListener {
    /**
     * where names the place of origin; message is free text.
     */
    void onInfo(String where, String message);
    /**
     * Receives the failure itself so the listener decides how to report it.
     */
    void onError(String where, Exception e);
}
