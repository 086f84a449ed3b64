package com.synetec.flightplanner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every method is a static native call and needs FlightPlannerAPI.init to have run first.
 */
public abstract class GeoUtils {

    /**
     * Computes the distance between two points.
     */
    public static native double distance(
            Coordinate2D point1,
            Coordinate2D point2);

    /**
     * The spacing goes straight to native code; nothing here rejects zero or negative values.
     */
    public static native ArrayList<Coordinate2D> getRectangleOutline(
            Rectangle rectangle,
            double photoFrontSpacing);

    /**
     * Computes the bearing from source to target.
     */
    public static native double heading(
            Coordinate2D source,
            Coordinate2D target);

    /**
     * Returns a location offset by northOffset north and eastOffset east.
     */
    public static native Coordinate2D makeLocationOffsetBy(
            Coordinate2D coordinate,
            double northOffset,
            double eastOffset);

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
