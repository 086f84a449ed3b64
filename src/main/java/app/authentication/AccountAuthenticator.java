/*
 * Lets Android's account system add the app's account type while allowing only one account of that
 * type. When addAccount is called and such an account already exists, a toast is posted to the
 * main thread and null is returned. Otherwise, the returned bundle carries an intent for
 * AuthenticationActivity, which receives the authenticator response and the account type so it can
 * report back. Every other operation returns null.
 */
package app.authentication;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.synetec.pix4dmapper.R;
import com.synetec.pix4dmapper.frontend.authentication.AuthenticationActivity;

public class AccountAuthenticator extends AbstractAccountAuthenticator {

    public Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    @SuppressLint("MissingPermission")
    public Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType, String authTokenType, String[] strings, Bundle bundle) {
        // check if already has account and stop addAccount if there's already an account
        AccountManager mAM = AccountManager.get(context);
        // The type string comes from the same resource AccountHelper uses, so accounts created
        // there are found here.
        Account[] accounts = mAM.getAccountsByType(context.getResources().getString(R.string.account_type));
        if (accounts.length > 0) {
            // addAccount may run on a binder thread that has no looper, so the toast is posted to
            // the main looper.
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    Toast toast =
                            Toast.makeText(context,R.string.account_already_exists,Toast.LENGTH_LONG);

                    toast.show();
                }
            });
            // A null bundle gives the system no intent, so no login screen opens.
            return null;
        }

        Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, accountAuthenticatorResponse);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        Bundle b = new Bundle();
        // With an intent under KEY_INTENT, AccountManager launches that intent for the caller
        // instead of receiving a finished account.
        b.putParcelable(AccountManager.KEY_INTENT, intent);
        return b;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String s) {
        // Returns null, as do the remaining overrides below, so the system gets no result from
        // these operations.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String s) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String authTokenType, Bundle bundle) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] strings) {
        return null;
    }
}
