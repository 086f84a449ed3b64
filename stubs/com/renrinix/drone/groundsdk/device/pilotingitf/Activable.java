// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.pilotingitf;

/** At most one piloting interface is ACTIVE; manual piloting is active when no other one is. */
public interface Activable {
    enum State { UNAVAILABLE, IDLE, ACTIVE }

    State getState();

    boolean deactivate();
}
