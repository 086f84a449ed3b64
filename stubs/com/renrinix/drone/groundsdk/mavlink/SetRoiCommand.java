// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.mavlink;

/** MAV_CMD_DO_SET_ROI (location): the point the drone looks at in ROI view mode. */
public final class SetRoiCommand extends MavlinkCommand {
    static final int ID = 201;

    public SetRoiCommand(double latitude, double longitude, double altitude) {
        super(ID, FRAME_GLOBAL_RELATIVE_ALT, 3, 0, 0, 0, latitude, longitude, altitude);
    }

    public double getLatitude() {
        return params[4];
    }

    public double getLongitude() {
        return params[5];
    }

    public double getAltitude() {
        return params[6];
    }
}
