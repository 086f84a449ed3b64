// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.instrument;

public interface Altimeter extends Instrument {
    /** Metres above the take-off point. */
    double getTakeOffRelativeAltitude();

    /** Metres per second, positive upwards. */
    double getVerticalSpeed();
}
