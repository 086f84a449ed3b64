package app.auth;

/**
 * This exception is thrown when something goes wrong with the server response parsing.
 * This is the case where the server provides an unexpected response.
 */
public class ServerResponseException extends ServerException {
    /**
     * Used when a reply arrives but cannot be understood, unlike request failures.
     */
    public ServerResponseException(String message) {
        super(message);
    }
}
