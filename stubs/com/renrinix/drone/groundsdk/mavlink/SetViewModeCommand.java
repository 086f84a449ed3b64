// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.mavlink;

/**
 * How the drone turns along the plan: ABSOLUTE (waypoint yaw), CONTINUE (towards the next waypoint),
 * ROI (towards the SetRoi point). No standard MAVLink id: this stand-in uses MAV_CMD_USER_1.
 */
public final class SetViewModeCommand extends MavlinkCommand {
    static final int ID = 31010;
    public enum Mode { ABSOLUTE, CONTINUE, ROI }

    public SetViewModeCommand(Mode mode, int roiIndex) {
        super(ID, FRAME_MISSION, mode.ordinal(), roiIndex);
    }

    public Mode getMode() {
        return Mode.values()[(int) params[0]];
    }

    public int getRoiIndex() {
        return (int) params[1];
    }
}
