// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.mavlink;

/** MAV_CMD_NAV_WAYPOINT: altitude above take-off, yaw in degrees, hold time in seconds. */
public final class NavigateToWaypointCommand extends MavlinkCommand {
    static final int ID = 16;

    public NavigateToWaypointCommand(double latitude, double longitude, double altitude, double yaw, double holdTime, double acceptanceRadius) {
        super(ID, FRAME_GLOBAL_RELATIVE_ALT, holdTime, acceptanceRadius, 0, yaw, latitude, longitude, altitude);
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

    public double getYaw() {
        return params[3];
    }

    public double getHoldTime() {
        return params[0];
    }

    public double getAcceptanceRadius() {
        return params[1];
    }
}
