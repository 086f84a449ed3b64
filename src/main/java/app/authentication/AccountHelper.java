/*
 * Static helpers keep one account of the app's type in AccountManager, storing the refresh token
 * as that account's password. Reads and writes act only on the first account returned for the
 * type, and addAccount removes that one before adding the new account. Every call resolves the
 * manager and the account type through AppContext.context, so that must be set before any helper
 * is used.
 */
package app.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.os.Looper;

import com.synetec.pix4dmapper.R;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.core.AppContext;

public class AccountHelper {

    public static final Logger LOG = LoggerFactory.getLogger(AccountHelper.class);

    /**
     * Only accounts[0] is removed; if several accounts existed, the others stay.
     */
    public static void addAccount(String username, String refreshToken) {
        Account[] accounts = getAccounts();

        if (accounts.length > 0) {
            removeAccount(accounts[0]);
        }

        Account account = new Account(
                username,
                AppContext.context.getApplicationContext().getResources().getString(R.string.account_type));

        // The refresh token is kept as the password, and no user data bundle is stored.
        getAccountManager().addAccountExplicitly(account, refreshToken, null);
    }

    public static void removeFirstAccount() {
        Account[] accounts = getAccounts();

        if (accounts.length > 0) {
            removeAccount(accounts[0]);
        }
    }

    public static AccountManager getAccountManager() {
        return AccountManager.get(AppContext.context.getApplicationContext());
    }

    /**
     * Returns an empty string, not null, when no account exists, so callers must test for that
     * case.
     */
    public static String getRefreshToken() {
        Account[] accounts = getAccounts();
        if (accounts.length > 0) {
            return getAccountManager().getPassword(accounts[0]);
        } else {
            LOG.warn("no account to get refresh token");
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    public static Account[] getAccounts() {
        return getAccountManager().getAccountsByType(AppContext.context.getApplicationContext().getResources().getString(R.string.account_type));
    }

    public static boolean hasAccount() {
        return AccountHelper.getAccounts().length > 0;
    }

    public static void removeAccount(Account account) {
        AccountManagerFuture<Boolean> future = getAccountManager().removeAccount(account, null, null);

        try {
            // only wait for the result when not on the main thread
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // getResult blocks until removal finishes; on the main thread the call returns at
                // once and removal completes later.
                future.getResult();
            }
        } catch (OperationCanceledException | IOException | AuthenticatorException e) {
            // Failures are logged without the exception and not rethrown, so callers cannot tell
            // that removal failed.
            LOG.warn("exception in removeAccount future");
        }
    }

    public static void setRefreshToken(String refreshToken) {
        Account[] accounts = getAccounts();

        if (accounts.length > 0) {
            // Replaces the token on the first account; with no account, only a warning is logged.
            getAccountManager().setPassword(accounts[0], refreshToken);
        } else {
            LOG.warn("no account for refresh token");
        }
    }
}
