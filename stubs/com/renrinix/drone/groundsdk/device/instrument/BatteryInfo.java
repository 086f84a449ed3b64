// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.instrument;

public interface BatteryInfo extends Instrument {
    /** Percent, 0 to 100. */
    int getBatteryLevel();

    boolean isCharging();
}
