package com.synetec.flightplanner;

/**
 * Loads the native flight planner library.
 */
public class FlightPlannerAPI {

    /**
     * Must run before any native method here, or those calls throw UnsatisfiedLinkError.
     */
    public static void init() {
        System.loadLibrary("PX4DFlightPlanner");
    }
}
