package app.auth;

/**
 * This exception is thrown when something goes wrong with the network request.
 */
public class ServerRequestException extends ServerException {
    /**
     * Carries only a message; callers tell failure kinds apart by subclass.
     */
    public ServerRequestException(String message) {
        super(message);
    }
}
