// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.mavlink;

/** MAV_CMD_DO_CHANGE_SPEED, metres per second. */
public final class ChangeSpeedCommand extends MavlinkCommand {
    static final int ID = 178;
    public enum SpeedType { AIR_SPEED, GROUND_SPEED }

    public ChangeSpeedCommand(SpeedType speedType, double speed) {
        super(ID, FRAME_MISSION, speedType.ordinal(), speed, -1);
    }

    public SpeedType getSpeedType() {
        return SpeedType.values()[(int) params[0]];
    }

    public double getSpeed() {
        return params[1];
    }
}
