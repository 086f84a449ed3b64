/*
 * Turns a DTO mission plan, camera and staging plan into a flown path. LansaNixTransformer
 * converts the DTO inputs into the flight planner's own plan type, FlightPlanner computes the
 * route, and its line waypoints are mapped back into DTO waypoints wrapped in a DTO FlightPlan.
 * The toDtoType overloads convert flags, orientations and locations field by field, and
 * getWaypointFlag handles one flag at a time. All methods are static and share only the logger.
 */
package com.synetec.pix4dmapper.common.data.missiondetails;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;

import com.synetec.flightplanner.FlightPlanner;
import com.synetec.flightplanner.Location;
import com.synetec.flightplanner.LansaNix;
import com.synetec.flightplanner.Orientation;
import com.synetec.flightplanner.WaypointOptions;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.AbstractLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.Camera;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.FlightPlan;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.GeoCoordinate;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.GeoOrientation;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.StagingPlan;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.WaypointFlags;

import java.util.EnumSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlightPlanHelper {

    public static final Logger log = LoggerFactory.getLogger(FlightPlanHelper.class);

    public FlightPlanHelper() {

    }

    /**
     * Returns null, after logging, when the transformer yields no plan, so callers must check the
     * result before use. Otherwise the waypoint list keeps the order of the planner's line
     * waypoints.
     */
    public static FlightPlan createFlightPlan(final AbstractLansaNix abstractLansaNix,
                                              final Camera camera, final StagingPlan stagingPlan)
    {
        // Create flight planner mission plan
        LansaNix lansaNix = LansaNixTransformer.createFlightPlannerLansaNixFromDto(
                abstractLansaNix, camera, stagingPlan);

        if (lansaNix == null) {
            //error creating mission plan
            log.error("Error creating mission plan");
            return null;
        }

        // generates the flight plan with SyneTec FlightPlanner
        com.synetec.flightplanner.FlightPlan synetecFlightPlan = FlightPlanner.createFlightPlan(lansaNix);

        // maps the flight planner waypoints to dto waypoints
        Function<com.synetec.flightplanner.Waypoint, com.synetec.pix4dmapper.common.data.missiondetails.dto.Waypoint>
                waypointMapper = w -> new com.synetec.pix4dmapper.common.data.missiondetails.dto.Waypoint(
                            toDtoType(w.getFlags()),
                            toDtoType(w.getOrientation()),
                            toDtoType(w.getCameraOrientation()),
                            toDtoType(w.getLocation()),
                            0.0
        );

        // generates the flight plan
        List<com.synetec.pix4dmapper.common.data.missiondetails.dto.Waypoint> waypoints =
                Stream.of(synetecFlightPlan.getLineWaypoints())
                        .map(waypointMapper)
                        .collect(Collectors.toList());

        return new FlightPlan(waypoints);
    }

    public static EnumSet<WaypointFlags> toDtoType(EnumSet<WaypointOptions> flags)
    {
        // Flags that getWaypointFlag cannot map come back as null and are filtered out here. For
        // example, a set holding TAKE_PHOTO plus an unmapped option becomes just TAKE_PHOTO.
        List<WaypointFlags> waypointFlags = Stream.of(flags)
                .map(FlightPlanHelper::getWaypointFlag)
                .filter(f -> f != null)
                .collect(Collectors.toList());

        // The empty check is needed because EnumSet.copyOf throws IllegalArgumentException on an
        // empty collection that is not itself an EnumSet; noneOf gives the empty set instead.
        return waypointFlags.isEmpty() ? EnumSet.noneOf(WaypointFlags.class) :
                EnumSet.copyOf(waypointFlags);
    }

    /**
     * Only the four listed options have a DTO counterpart. Any other option logs an error and
     * yields null, which the EnumSet overload of toDtoType drops.
     */
    public static WaypointFlags getWaypointFlag(WaypointOptions waypointOption) {
        switch (waypointOption) {
            case TAKE_PHOTO:
                return WaypointFlags.TAKE_PHOTO;
            case BEGIN_CAPTURE:
                return WaypointFlags.BEGIN_CAPTURE;
            case END_CAPTURE:
                return WaypointFlags.END_CAPTURE;
            case BEGIN_REGION:
                return WaypointFlags.BEGIN_REGION;
            default:
                log.error("Unable to serialize waypoint flag");
                return null;
        }
    }

    public static GeoOrientation toDtoType(Orientation orientation) {
        // Angles pass through unchanged in yaw, pitch, roll order, with no unit conversion.
        return new GeoOrientation(orientation.getYaw() , orientation.getPitch(), orientation.getRoll());
    }

    public static GeoCoordinate toDtoType(Location location) {
        // Flattens the planner location: latitude and longitude come from its 2D coordinate, and
        // altitude comes from the location itself.
        return new GeoCoordinate(location.getCoordinate2D().getLatitude(),
                                    location.getCoordinate2D().getLongitude(), location.getAltitude());
    }

}
