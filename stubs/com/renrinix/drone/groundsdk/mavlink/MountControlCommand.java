// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.mavlink;

/** MAV_CMD_DO_MOUNT_CONTROL: gimbal tilt in degrees (param1). */
public final class MountControlCommand extends MavlinkCommand {
    static final int ID = 205;

    public MountControlCommand(float tiltAngle) {
        super(ID, FRAME_MISSION, tiltAngle, 0, 0, 0, 0, 0, 2);
    }

    public float getTiltAngle() {
        return (float) params[0];
    }
}
