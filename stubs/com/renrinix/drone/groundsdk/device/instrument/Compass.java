// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.instrument;

public interface Compass extends Instrument {
    /** Degrees clockwise from north, 0 to 360. */
    double getHeading();
}
