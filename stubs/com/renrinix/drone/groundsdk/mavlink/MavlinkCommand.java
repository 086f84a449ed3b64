// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.mavlink;

/**
 * One flight-plan item: a MAVLink command id, a frame and the seven parameters of a mission item
 * (param1..param4, x = latitude, y = longitude, z = altitude).
 */
public abstract class MavlinkCommand {
    static final int FRAME_MISSION = 2;
    static final int FRAME_GLOBAL_RELATIVE_ALT = 3;

    final int id;
    final int frame;
    final double[] params;

    MavlinkCommand(int id, int frame, double... params) {
        this.id = id;
        this.frame = frame;
        this.params = java.util.Arrays.copyOf(params, 7);
    }

    public int getCommandId() {
        return id;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + java.util.Arrays.toString(params);
    }
}
