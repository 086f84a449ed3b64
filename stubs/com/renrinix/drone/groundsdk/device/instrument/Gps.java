// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.instrument;

import android.location.Location;

public interface Gps extends Instrument {
    boolean isFixed();

    /** Latitude, longitude, altitude above sea level; null before the first fix. */
    Location lastKnownLocation();

    int getSatelliteCount();
}
