/*
 * Static helpers mapping between Position, the planner's Location and Coordinate2D, and
 * Location2D, plus zero-valued defaults and speed clamping; the private constructor keeps it from
 * being instantiated.
 */
package app.lansanix;

import com.synetec.datastructs.Position;
import com.synetec.flightplanner.Coordinate2D;
import com.synetec.flightplanner.Location;
import com.synetec.pix4dmapper.common.data.Location2D;

/**
 * Conversions between the drone's positions and the flight planner's locations, and the zero
 * values the planner takes for unused optional locations, and the flight speed a plan's speed
 * percent gives.
 */
public final class LocationConverter {

    private LocationConverter() {
    }

    public static Coordinate2D defaultCoordinate() {
        // Latitude and longitude 0; defaultLocation builds on this with altitude 0.
        return new Coordinate2D(0.0, 0.0);
    }

    public static Location defaultLocation() {
        return new Location(defaultCoordinate(), 0.0);
    }

    public static Location toLocation(Position position) {
        // Altitude carries over unchanged, and toPosition below reverses this mapping.
        return new Location(new Coordinate2D(position.getLatitude(), position.getLongitude()), position.getAltitude());
    }

    public static Location2D toLocation2D(Coordinate2D coordinate) {
        return new Location2D(coordinate.getLatitude(), coordinate.getLongitude());
    }

    /**
     * The value, or the maximum when the value is above it.
     */
    public static double limit(double value, double max) {
        // There is no lower bound, so negative values pass through.
        return Math.min(value, max);
    }

    public static Position toPosition(Location location) {
        return new Position(location.getCoordinate2D().getLatitude(), location.getCoordinate2D().getLongitude(),
                location.getAltitude());
    }

    /**
     * The speed of a plan flown at a fraction of its nominal speed: the photo spacing per minimum
     * photo interval, capped at 15 before scaling and never below 0.01.
     */
    public static double applySpeedPercent(double fraction, double timeFactor) {
        // Caps timeFactor at 15, scales it, then floors the result at 0.01: (0.5, 20) gives 7.5,
        // and (0.0, 8) gives 0.01 rather than 0.
        return Math.max(0.01, Math.min(timeFactor, 15d) * fraction);
    }
}
