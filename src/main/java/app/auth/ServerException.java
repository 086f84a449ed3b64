package app.auth;

/**
 * This is a base class that holds any error that can occur when doing server requests.
 */
public class ServerException extends RuntimeException {
    /**
     * Unchecked: the cloud calls throw it without declaring it, as CloudCallable's doc says.
     */
    public ServerException(String message) {
        super(message);
    }
}
