// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.pilotingitf;

public interface ManualCopterPilotingItf extends PilotingItf, Activable {
    boolean canTakeOff();

    boolean canLand();

    /** Climbs to a hover a little above the ground; the take-off point becomes home. */
    void takeOff();

    void land();
}
