/*
 * Stand-in for Firebase common (com.google.firebase:firebase-common), class
 * com.google.firebase.FirebaseApp: no registry reachable from this build serves the Firebase AARs
 * (they live on Google's Maven repository; `mvn dependency:get` reports
 * com.google.firebase:firebase-common:19.3.1:aar missing).
 *
 * Holds only what the tree calls: getApps(Context). This build has no google-services
 * configuration and no Firebase backend, so no FirebaseApp is ever initialized and the list is
 * empty, which is what the library reports in that case (CaptureApp then logs "No sign of
 * firebase").
 */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {

    private static final Object LOCK = new Object();

    /** Initialized apps; nothing in this build initializes one. */
    private static final List<FirebaseApp> INSTANCES = new ArrayList<>();

    private FirebaseApp() {
    }

    /** Returns a copy of the list of initialized FirebaseApps (empty here). */
    public static List<FirebaseApp> getApps(Context context) {
        synchronized (LOCK) {
            return new ArrayList<>(INSTANCES);
        }
    }
}
