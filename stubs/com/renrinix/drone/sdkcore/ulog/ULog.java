// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.sdkcore.ulog;

import java.util.logging.Level;
import java.util.logging.Logger;

/** The SDK's log; goes to java.util.logging here. */
public final class ULog {
    private ULog() {
    }

    public static void w(ULogTag tag, String message) {
        Logger.getLogger(tag.getName()).log(Level.WARNING, message);
    }

    public static void w(ULogTag tag, String message, Throwable error) {
        Logger.getLogger(tag.getName()).log(Level.WARNING, message, error);
    }
}
