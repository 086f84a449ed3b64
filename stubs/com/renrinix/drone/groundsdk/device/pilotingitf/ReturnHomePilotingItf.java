// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.pilotingitf;

import android.location.Location;

/** UNAVAILABLE on the ground, IDLE in flight, ACTIVE while returning. */
public interface ReturnHomePilotingItf extends PilotingItf, Activable {
    enum Reason { NONE, USER_REQUESTED, CONNECTION_LOST, POWER_LOW, FINISHED }

    boolean activate();

    /** The take-off point (or the first GPS fix before any take-off); altitude 0; null without fix. */
    Location getHomeLocation();

    Reason getReason();
}
