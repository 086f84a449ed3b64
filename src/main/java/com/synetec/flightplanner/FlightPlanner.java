package com.synetec.flightplanner;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FlightPlanner {

    /**
     * Ground sampling distance in cm/px; the pitch argument is in degrees, 90 = nadir. A camera
     * with zero sizes, or at the horizon or above it (it sees no ground), gives NaN.
     */
    public static double computeGsd(
            CameraParameters cameraParameters,
            double altitude,
            double cameraPitchInDegrees) {
        if (cameraPitchInDegrees <= 0) return Double.NaN;
        return 100 * cameraParameters.getSensorWidth() * altitude
                / (cameraParameters.getFocalLength() * cameraParameters.getImageWidth())
                / Math.sin(Math.toRadians(cameraPitchInDegrees));
    }

    /**
     * Given a mission plan create the resulting FlightPlan.
     */
    public static FlightPlan createFlightPlan(LansaNix plan) {
        return new PlanBuilder(plan).build();
    }

    public static native Coordinate2D defaultStartWaypointCoordinate(LansaNix lansaNix);

    public static native ArrayList<Waypoint> waypointsMergedForStraightLines(ArrayList<Waypoint> waypoints);

    public static final int VERSION = 2;

    public static final class CppProxy extends com.synetec.flightplanner.FlightPlanner
    {
        public final long nativeRef;
        public final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero reference is rejected so nativeDestroy is never handed one.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // Only the first destroy, from any thread or from finalize, frees the native object.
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
