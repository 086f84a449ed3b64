package app.auth;

/**
 * This exception is thrown when the server does not accept the request and responds with an error.
 */
public class ServerErrorLinkException extends ServerException {
    public String mErrorLink;

    /**
     * errorLink is stored as given and may be null.
     */
    public ServerErrorLinkException(String message, String errorLink) {
        super(message);
        mErrorLink = errorLink;
    }

    /**
     * Returns the link passed to the constructor, unchanged.
     */
    public String getErrorLink() {
        return mErrorLink;
    }
}
