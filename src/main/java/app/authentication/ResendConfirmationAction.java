/*
 * Action that asks the owning LoginFragment's authService to resend the confirmation email for the
 * stored address; LoginFragment runs it on an io thread.
 */
package app.authentication;

public final class ResendConfirmationAction implements io.reactivex.functions.Action {
    public final LoginFragment owner;
    public final String email;

    public ResendConfirmationAction(LoginFragment fragment, String email) {
        this.owner = fragment;
        this.email = email;
    }

    @Override
    public final void run() {
        this.owner.authService.resendConfirmationEmail(this.email);
    }
}
