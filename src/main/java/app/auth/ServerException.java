package app.auth;

/**
 * This is a base class that holds any error that can occur when doing server requests.
 */
public class ServerException extends Exception {
    /**
     * Checked, so every server call must declare or handle these failures.
     */
    public ServerException(String message) {
        super(message);
    }
}
