// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.mavlink;

/** MAV_CMD_IMAGE_STOP_CAPTURE. */
public final class StopPhotoCaptureCommand extends MavlinkCommand {
    static final int ID = 2001;

    public StopPhotoCaptureCommand() {
        super(ID, FRAME_MISSION);
    }
}
