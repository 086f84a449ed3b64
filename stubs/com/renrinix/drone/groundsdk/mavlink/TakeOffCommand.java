// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.mavlink;

/** MAV_CMD_NAV_TAKEOFF. */
public final class TakeOffCommand extends MavlinkCommand {
    static final int ID = 22;

    public TakeOffCommand() {
        super(ID, FRAME_GLOBAL_RELATIVE_ALT);
    }
}
