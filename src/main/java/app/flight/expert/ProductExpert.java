/*
 * Defines what mission planning asks of a drone model: capability queries, limits, warning checks,
 * photo-count and flight-time estimates, camera parameters and setting parsing, plus the small
 * value types those calls exchange. Capability.of translates drone properties into capabilities,
 * which DefaultProductExpert uses to decide which capabilities a stored custom set may override.
 * estimateFlightTime is the only interface method with a default body, so implementers inherit it
 * unless they override it.
 */
package app.flight.expert;

import com.synetec.datastructs.drone.DroneProperties;
import com.synetec.flightplanner.FlightPlan;
import com.synetec.flightplanner.GeoUtils;
import com.synetec.flightplanner.LansaNix;
import com.synetec.flightplanner.Waypoint;
import com.synetec.pix4dmapper.common.data.CameraParamsDescriptor;
import com.synetec.pix4dmapper.common.data.flightplan.WarningStatus;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

/**
 * A set of rules and capabilities which must be considered when planning a
 * mission for a certain type of drone.
 */
public interface ProductExpert {
    class SettingPair {
        /**
         * Plain mutable key/value holder that parseSetting returns.
         */
        public String key;
        public String value;

        public SettingPair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    enum Capability {
        REQUIRES_NAVIGATION_VECTOR,
        VARIABLE_SPEED_MISSION,
        STREAM_VIDEO,
        DOWNLOAD_DURING_MISSION,
        ORIENT_PHOTO,
        ORIENT_VIDEO,
        CAN_SUPPORT_WAYPOINTS,
        POLYGON_MISSION,
        GRID_MISSION,
        DOUBLE_GRID_MISSION,
        CIRCULAR_MISSION,
        FREE_FLIGHT,
        DOWNLOAD_IMAGES_FROM_DRONE,
        CENTER_AS_POI,
        CAN_RESUME_MISSIONS_AFTER_APP_CRASH,
        GEOTAGGED_IMAGES,
        IS_FIXED_WING,
        CAMERA_CAPTURE_SURVEY,
        CAMERA_AUTOMATIC_LENS_CORRECTION,
        CAMERA_MANUAL_LENS_CORRECTION,
        CAMERA_INLINE_ALTERNATIVE_ALTITUDE;

        /**
         * The capabilities a drone declares through its properties; the properties that name no
         * capability (live preview, external camera, simulator) are left out.
         */
        public static EnumSet<Capability> of(Collection<DroneProperties> properties) {
            // Builds a new set on each call; repeated properties collapse into one entry and an
            // empty collection yields an empty set.
            EnumSet<Capability> capabilities = EnumSet.noneOf(Capability.class);
            for (DroneProperties property : properties) {
                switch (property) {
                    case REQUIRES_NAVIGATION_VECTOR: capabilities.add(REQUIRES_NAVIGATION_VECTOR); break;
                    case SUPPORTS_VARIABLE_SPEED_MISSION: capabilities.add(VARIABLE_SPEED_MISSION); break;
                    case CAN_STREAM_VIDEO: capabilities.add(STREAM_VIDEO); break;
                    case CAN_DOWNLOAD_DURING_CAPTURE: capabilities.add(DOWNLOAD_DURING_MISSION); break;
                    case CAN_ORIENT_PHOTO: capabilities.add(ORIENT_PHOTO); break;
                    case CAN_ORIENT_VIDEO: capabilities.add(ORIENT_VIDEO); break;
                    case CAN_FETCH_IMAGES: capabilities.add(DOWNLOAD_IMAGES_FROM_DRONE); break;
                    case CAN_SET_POI: capabilities.add(CENTER_AS_POI); break;
                    case PRODUCES_GEOTAGGED_IMAGES: capabilities.add(GEOTAGGED_IMAGES); break;
                    case IS_FIXED_WING: capabilities.add(IS_FIXED_WING); break;
                    case CAN_SUPPORT_WAYPOINTS: capabilities.add(CAN_SUPPORT_WAYPOINTS); break;
                    default: break;
                }
            }
            return capabilities;
        }
    }

    class Advice {
        /**
         * Defaults give a neutral advice: status OK, empty message and hint, severity 0.
         */
        public WarningStatus status = WarningStatus.OK;
        public String message = "";
        public String hint = "";
        public int severity = 0;

        public Advice() { }

        public Advice(WarningStatus status, String message, String hint, int severity) {
            this.status = status;
            this.message = message;
            this.hint = hint;
            this.severity = severity;
        }

    }

    /**
     * The implementations shown keep this set and let it answer supports only for capabilities
     * that Capability.of can produce.
     */
    void setCapabilities(EnumSet<Capability> capabilities);

    boolean supports(Capability cap);

    boolean supportsMissionType(MissionType missionType);

    /**
     * DefaultProductExpert returns true only if supports holds for each argument, and true for an
     * empty list.
     */
    boolean supportsAll(Capability... caps);

    /**
     * DefaultProductExpert divides both the scaled altitude and a fixed 5 by this value in
     * estimatePhotoCount, so a smaller factor raises the estimate.
     */
    double getSpacingFactor();

    double estimatePhotoCount(LansaNix plan, FlightPlan flightplan, double spacing);

    /**
     * Seconds to fly the plan's waypoints one after the other at speed (m/s).
     */
    default double estimateFlightTime(LansaNix plan, FlightPlan flightplan, double speed) {
        double length = 0;
        List<Waypoint> waypoints = flightplan.getLineWaypoints();
        // Starts at 1 so each step adds the distance from the previous waypoint; fewer than two
        // waypoints leave the length at 0. Example: three waypoints 100 and 150 apart at speed 5
        // give 250 / 5 = 50 seconds.
        for (int i = 1; i < waypoints.size(); i++) {
            length += GeoUtils.distance(waypoints.get(i - 1).getLocation().getCoordinate2D(),
                    waypoints.get(i).getLocation().getCoordinate2D());
        }
        // Plain double division: a speed of 0 gives infinity for a positive length and NaN for a
        // zero length, with no exception.
        return length / speed;
    }

    WarningStatus checkAltitude(double altitude);

    WarningStatus checkOverlap(double overlapX, double overlapY);

    WarningStatus checkSpeed(double speedLevel);

    int getMinAltitude();

    int getMaxAltitude();

    int getMaxDistance();

    /* Return the maximum recommended image count for this drone, defaulting to 100 */
    int getMaxImageCount();

    int getMinImageCount();

    double getSafetyFactor();

    int getMaxLineCount();

    long getTimeoutMillis();

    SettingPair parseSetting(List<String> parts);

    Advice createAdvice(int altitude);

    CameraParamsDescriptor getCameraParams();
}
