/*
 * Thrown with the unconfirmed address kept as a field as well as in the message, so a caller can
 * pass it on, for example to resendVerificationEmail.
 */
package app.auth;

/**
 * The credentials were accepted but the account's e-mail address is not confirmed yet; no account
 * is stored for such a user.
 */
public class UnconfirmedUserException extends ServerException {
    private final String email;

    public UnconfirmedUserException(String email) {
        super("User " + email + " has not confirmed the e-mail address");
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
