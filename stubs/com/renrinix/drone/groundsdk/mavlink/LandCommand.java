// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.mavlink;

/** MAV_CMD_NAV_LAND: lands where the drone is. */
public final class LandCommand extends MavlinkCommand {
    static final int ID = 21;

    public LandCommand() {
        super(ID, FRAME_GLOBAL_RELATIVE_ALT);
    }
}
