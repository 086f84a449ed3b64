// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.mavlink;

/**
 * What photo capture does once started: TIMELAPSE (interval in seconds) or GPSLAPSE (interval in
 * metres). No standard MAVLink id: this stand-in uses MAV_CMD_USER_2.
 */
public final class SetStillCaptureModeCommand extends MavlinkCommand {
    static final int ID = 31011;
    public enum Mode { TIMELAPSE, GPSLAPSE }

    public SetStillCaptureModeCommand(Mode mode, float interval) {
        super(ID, FRAME_MISSION, mode.ordinal(), interval);
    }

    public Mode getMode() {
        return Mode.values()[(int) params[0]];
    }

    public float getInterval() {
        return (float) params[1];
    }
}
