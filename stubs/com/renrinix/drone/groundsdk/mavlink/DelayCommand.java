// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.mavlink;

/** MAV_CMD_NAV_DELAY: hovers for delay seconds. */
public final class DelayCommand extends MavlinkCommand {
    static final int ID = 93;

    public DelayCommand(double delay) {
        super(ID, FRAME_MISSION, delay);
    }

    public double getDelay() {
        return params[0];
    }
}
