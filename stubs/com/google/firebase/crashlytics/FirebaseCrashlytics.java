/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), class
 * com.google.firebase.crashlytics.FirebaseCrashlytics: no registry reachable from this build
 * serves the Firebase AARs (they live on Google's Maven repository; `mvn dependency:get` reports
 * com.google.firebase:firebase-crashlytics:17.2.2:aar missing).
 *
 * Holds only what the tree calls: getInstance(), recordException(Throwable), log(String) and
 * setCustomKey(String, String). There is no Firebase backend in this build and nothing turns
 * collection on, so reports are not collected: the calls keep nothing. (The library would throw
 * from getInstance() when no default FirebaseApp is initialized; this stand-in returns its one
 * instance, so the app starts as it does with Firebase present.)
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Records a non-fatal exception; not collected in this build. */
    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "A null value was passed to recordException. Ignoring.");
        }
    }

    /** Adds a breadcrumb message to the next report; not collected in this build. */
    public void log(String message) {
    }

    /** Sets a custom key for the next report; not collected in this build. */
    public void setCustomKey(String key, String value) {
    }
}
