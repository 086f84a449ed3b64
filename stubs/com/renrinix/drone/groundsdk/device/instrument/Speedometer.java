// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.instrument;

/** Metres per second. */
public interface Speedometer extends Instrument {
    double getGroundSpeed();

    double getNorthSpeed();

    double getEastSpeed();

    double getDownSpeed();
}
