// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.sdkcore;

/** Loads the SDK's native part in the real library; nothing to load here. */
public final class SdkCore {
    private SdkCore() {
    }

    public static void init() {
    }
}
