/*
 * Login screen that keeps the login button enabled only while both the email and password fields
 * are non-empty. A click swaps the button for a progress bar and runs attemptLogin, which saves
 * the email to preferences and then, on a computation thread, logs in, checks that the user is
 * confirmed and stores the account through AccountHelper. The result comes back on the main
 * thread. onLoginCompleted finishes the activity; showLoginError picks a message by exception type
 * and restores the button. All subscriptions live in disposables and are cleared when the view is
 * destroyed.
 */
package app.authentication;

import io.reactivex.Flowable;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.di.component.FragmentComponent;
import events.channel.ReportListener.UiEventType;
import app.common.log.AppPreferences;
import app.cloud.session.CaptureFragment;
import app.ui.EdgeToEdge;
import app.cloud.CloudCommunicator;
import app.auth.ServerException;
import app.auth.ServerResponseException;
import app.auth.UnconfirmedUserException;
import app.snackbar.SimpleSnackbar;

import com.google.android.material.snackbar.Snackbar;
import com.synetec.libplugins.ui.WebViewActivity;
import com.synetec.pix4dmapper.R;
import com.synetec.pix4dmapper.frontend.WelcomeScreenActivity;
import com.synetec.pix4dmapper.frontend.authentication.AuthenticationActivity;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginFragment extends CaptureFragment {
    public static final Logger LOG = LoggerFactory.getLogger(LoginFragment.class);

    /**
     * Filled by hand in onAttach from the fragment component, so they are set before onCreateView
     * reads userSettings.
     */
    @Inject public AppPreferences userSettings;
    @Inject public CloudCommunicator authService;

    public ProgressBar progressBar;
    public Button loginButton;
    public EditText emailField;
    public EditText passwordField;
    /**
     * Despite its name, this holds the error snackbar built in showLoginError; a new click hides
     * the previous one.
     */
    public SimpleSnackbar progressDialog;

    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Emits true or false as the text changes, and distinctUntilChanged keeps only changes of
     * state, so typing "a" then "ab" gives a single true. BUFFER keeps every emission when
     * converting to a Flowable.
     */
    public static Flowable<Boolean> observeNonEmptyText(EditText et) {
        return com.jakewharton.rxbinding2.widget.RxTextView.textChanges(et)
                .map(input -> input.length() > 0)
                .distinctUntilChanged()
                .toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same manual injection as other fragments.
        final FragmentComponent component = this.buildComponent();

        this.userSettings = component.preferences();
        this.authService = component.cloudCommunicator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);

        EdgeToEdge.applyEdgeToEdge(getActivity(), v, true);

        progressBar = v.findViewById(R.id.progressBarLoginScreen);
        // Sign Up handling inside Login screen
        TextView linkSignUp = v.findViewById(R.id.textViewSignUp);
        linkSignUp.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Opens the sign-up page in WebViewActivity, passing the URL under the "web_view_url"
        // extra.
        linkSignUp.setOnClickListener((View v1) -> {
            Intent wvIntent = new Intent(getContext(), WebViewActivity.class);
            wvIntent.putExtra("web_view_url",
                    getString(R.string.signup_link_url));
            startActivity(wvIntent);
        });

        loginButton = v.findViewById(R.id.loginButton);
        loginButton.setOnClickListener((View v1) -> {
            if (progressDialog != null) {
                // hide error dialog...
                progressDialog.hide();
            }

            showProgress();
            attemptLogin();
        });

        emailField = v.findViewById(R.id.emailField);
        passwordField = v.findViewById(R.id.passwordField);

        // combineLatest emits only after both fields have emitted once, then ANDs their latest
        // values. An email with an empty password yields false and disables the button.
        disposables.add(Flowable.combineLatest(
                observeNonEmptyText(emailField),
                observeNonEmptyText(passwordField),
                (a, b) -> a && b)
                .subscribe(
                        enabled -> loginButton.setEnabled(enabled))
        );

        // Pre-fill field with the last logged account
        String lastLoggedEmail = userSettings.mPreferences.getString("email", "");
        // Skips the empty default, so the field is filled only when attemptLogin saved an email
        // earlier.
        if (!lastLoggedEmail.equals("")) {
            emailField.setText(lastLoggedEmail);
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        // clear disposes the subscriptions but keeps the container usable, so a recreated view can
        // add new ones.
        disposables.clear();
        super.onDestroyView();
    }

    public final void attemptLogin() {
        LOG.debug("attemptLogin()");
        final String email = emailField.getText().toString();
        final String password = passwordField.getText().toString();

        // If either field is empty, the method returns before anything is saved or sent.
        if (email.equals("") || password.equals("")) {
            return;
        }

        LOG.debug("login({},...)", email);

        // remember the last used email
        userSettings.mPreferences.edit().putString("email", email).apply();

        progressBar.setVisibility(View.VISIBLE);

        // Runs on a computation thread, and results arrive on the main thread because both
        // handlers touch views. The refresh token from authenticationLogin is stored only if
        // retrieveCurrentUser reports a confirmed user, and AccountHelper.addAccount then replaces
        // any earlier account. An unconfirmed user ends with UnconfirmedUserException carrying the
        // email; a ServerException is passed on as the error.
        disposables.add(io.reactivex.Completable.create(emitter -> {
            try {
                String refreshToken = authService.authenticationLogin(email, password);
                if (authService.retrieveCurrentUser().isConfirmed()) {
                    AccountHelper.addAccount(email, refreshToken);
                } else {
                    emitter.onError(new UnconfirmedUserException(email));
                    return;
                }
                emitter.onComplete();
            } catch (ServerException e) {
                emitter.onError(e);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onLoginCompleted, this::showLoginError)
        );
    }

    public void onLoginCompleted() {
        AuthenticationActivity activity = (AuthenticationActivity) getActivity();
        AuthenticationActivity.LOG.debug("onLoginCompleted()");
        // The welcome screen starts only when the activity's skipWelcomeScreen is false.
        if (!activity.skipWelcomeScreen) {
            activity.startActivity(new Intent(activity, WelcomeScreenActivity.class));
        }
        activity.analytics.reportUiEvent(UiEventType.LOG_IN);
        // -1 is Activity.RESULT_OK; the activity's own intent is returned as the result data
        // before the activity finishes.
        activity.setResult(-1, activity.getIntent());
        activity.finish();
    }

    /**
     * The type checks run in order, so the first match picks the message; any other error builds
     * the snackbar without showing it. The method ends by bringing back the login button and
     * hiding the progress bar, undoing showProgress.
     */
    public final void showLoginError(Throwable e) {
        progressDialog = new SimpleSnackbar(getActivity());
        progressDialog.setTitle(R.string.login_failed_title);

        progressDialog.setIcon(R.drawable.ic_error_outline_24px);
        if (e instanceof ServerResponseException) {
            progressDialog.setDescription(R.string.login_failed_generic_error);
            progressDialog.show();
        } else if (e instanceof UnconfirmedUserException) {
            final String email = ((UnconfirmedUserException) e).getEmail();
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .create();
            alertDialog.setTitle(getString(R.string.login_not_confirmed_title));
            alertDialog.setMessage(getString(R.string.login_info_text));
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                    getString(R.string.resend_confirmation),
                    (dialog, which) -> {
                        // The resend runs on an io thread, and onErrorComplete drops any failure.
                        // The "sent" snackbar appears at once, before the request finishes.
                        disposables.add(
                                io.reactivex.Completable.fromAction(new ResendConfirmationAction(this, email))
                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                        .onErrorComplete()
                                        .subscribe()
                        );

                        Snackbar sb = Snackbar.make(getView(), getString(
                                R.string.resend_confirmation_email_sent), Snackbar.LENGTH_LONG);
                        sb.show();
                        dialog.dismiss();
                    });
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    getString(R.string.ok_btn_text),
                    (dialog, which) -> dialog.dismiss());
            alertDialog.show();
        } else if (e instanceof ServerException) {
            progressDialog.setDescription(R.string.login_failed_server_error);
            progressDialog.show();
        }

        progressBar.setVisibility(View.INVISIBLE);
        loginButton.setVisibility(View.VISIBLE);
        // The bar ends up GONE, so it takes no space once the button is back.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Called before attemptLogin, so the button cannot be pressed again while a login runs.
     */
    public final void showProgress() {
        loginButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }
}
