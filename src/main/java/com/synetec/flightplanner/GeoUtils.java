package com.synetec.flightplanner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Geodesy on a sphere of PlanBuilder.EARTH_RADIUS. heading is still a native call and needs
 * FlightPlannerAPI.init to have run first.
 */
public abstract class GeoUtils {

    /**
     * Computes the distance between two points.
     */
    public static double distance(
            Coordinate2D point1,
            Coordinate2D point2) {
        double lat1 = Math.toRadians(point1.getLatitude());
        double lat2 = Math.toRadians(point2.getLatitude());
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLon = Math.sin(Math.toRadians(point2.getLongitude() - point1.getLongitude()) / 2);
        double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
        return 2 * PlanBuilder.EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The four corners of the rectangle turned by its rotation (the bearing of its height axis),
     * clockwise from the front-left one, each side moved out by the spacing; nothing here rejects
     * zero or negative values.
     */
    public static ArrayList<Coordinate2D> getRectangleOutline(
            Rectangle rectangle,
            double photoFrontSpacing) {
        double halfWidth = rectangle.getSize().getWidth() / 2 + photoFrontSpacing;
        double halfHeight = rectangle.getSize().getHeight() / 2 + photoFrontSpacing;
        double[][] corners = {{-halfWidth, halfHeight}, {halfWidth, halfHeight},
                {halfWidth, -halfHeight}, {-halfWidth, -halfHeight}};
        ArrayList<Coordinate2D> outline = new ArrayList<>();
        for (double[] corner : corners) {
            double[] local = PlanBuilder.unrotate(corner, rectangle.getRotation());
            outline.add(makeLocationOffsetBy(rectangle.getCenter(), local[1], local[0]));
        }
        return outline;
    }

    /**
     * Computes the bearing from source to target.
     */
    public static native double heading(
            Coordinate2D source,
            Coordinate2D target);

    /**
     * Returns a location offset by northOffset north and eastOffset east.
     */
    public static Coordinate2D makeLocationOffsetBy(
            Coordinate2D coordinate,
            double northOffset,
            double eastOffset) {
        double distance = Math.hypot(northOffset, eastOffset) / PlanBuilder.EARTH_RADIUS;
        double bearing = Math.atan2(eastOffset, northOffset);
        double lat = Math.toRadians(coordinate.getLatitude());
        double lat2 = Math.asin(Math.sin(lat) * Math.cos(distance)
                + Math.cos(lat) * Math.sin(distance) * Math.cos(bearing));
        double lon2 = Math.atan2(Math.sin(bearing) * Math.sin(distance) * Math.cos(lat),
                Math.cos(distance) - Math.sin(lat) * Math.sin(lat2));
        return new Coordinate2D(Math.toDegrees(lat2), coordinate.getLongitude() + Math.toDegrees(lon2));
    }

    public static final int VERSION = 1;

    public static final class CppProxy extends com.synetec.flightplanner.GeoUtils
    {
        public final long nativeRef;
        public final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Zero is rejected so nativeDestroy is never handed a reference to nothing.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // getAndSet makes the release run once, even if destroy and finalize overlap.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        @Override
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        private native void nativeDestroy(long nativeRef);
    }
}
