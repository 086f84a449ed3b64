/*
 * A bound Android service that builds one AccountAuthenticator per service instance in onCreate
 * and returns that authenticator's binder to every client.
 */
package app.authentication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the account manager the authenticator of the app's account type (see
 * res/xml/authenticator.xml), so the system can add the account and the app can store it.
 */
public class AccountAuthenticatorService extends Service {

    public AccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onCreate always runs before onBind, so the field is already set here.
        return authenticator.getIBinder();
    }
}
