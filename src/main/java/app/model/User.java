/*
 * Only the confirmed flag is mapped, and it stays false when the response lacks it.
 */
package app.model;

/**
 * The signed-in user as the cloud describes it.
 */
public class User {
    /**
     * Set once the user has followed the link of the confirmation email.
     */
    private boolean confirmed;

    public boolean isConfirmed() {
        return confirmed;
    }
}
