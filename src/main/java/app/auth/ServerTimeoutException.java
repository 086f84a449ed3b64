package app.auth;

/**
 * This exception is thrown when the server does not respond in a reasonable time.
 */
public class ServerTimeoutException extends ServerException {
    /**
     * Same shape as the base; only the type marks a timeout.
     */
    public ServerTimeoutException(String message) {
        super(message);
    }
}
