// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.instrument;

public interface AttitudeIndicator extends Instrument {
    /** Degrees. */
    double getPitch();

    /** Degrees. */
    double getRoll();
}
