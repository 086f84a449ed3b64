// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.pilotingitf;

import java.io.File;
import java.util.Set;

/** UNAVAILABLE until a flight plan is uploaded; ACTIVE while it flies. */
public interface FlightPlanPilotingItf extends PilotingItf, Activable {
    enum UploadState { NONE, UPLOADING, UPLOADED, FAILED }

    enum ActivationError { NONE, INCORRECT_FLIGHT_PLAN_FILE, WAYPOINT_BEYOND_GEOFENCE }

    enum UnavailabilityReason { DRONE_GPS_INFO_INACCURATE, DRONE_NOT_CALIBRATED, MISSING_FLIGHT_PLAN_FILE, CANNOT_TAKE_OFF }

    /** Reads a MAVLink text file (as MavlinkFiles.generate writes). */
    void uploadFlightPlan(File flightPlan);

    /** restart: from the first item; otherwise resumes a paused plan. Takes off when landed. */
    boolean activate(boolean restart);

    boolean isPaused();

    UploadState getLatestUploadState();

    /** Index (0-based, in file order) of the latest item done; -1 before the first. */
    int getLatestMissionItemExecuted();

    ActivationError getLatestActivationError();

    Set<UnavailabilityReason> getUnavailabilityReasons();
}
