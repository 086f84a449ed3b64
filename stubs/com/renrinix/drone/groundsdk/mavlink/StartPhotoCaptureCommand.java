// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.mavlink;

/**
 * MAV_CMD_IMAGE_START_CAPTURE: interval in seconds (0: as the still capture mode says), count (0:
 * until stopped); the format goes in param4.
 */
public final class StartPhotoCaptureCommand extends MavlinkCommand {
    static final int ID = 2000;
    public enum Format { RECTILINEAR, FULL_FRAME }

    public StartPhotoCaptureCommand(double interval, int count, Format format) {
        super(ID, FRAME_MISSION, 0, interval, count, format.ordinal());
    }

    public double getInterval() {
        return params[1];
    }

    public int getCount() {
        return (int) params[2];
    }

    public Format getFormat() {
        return Format.values()[(int) params[3]];
    }
}
