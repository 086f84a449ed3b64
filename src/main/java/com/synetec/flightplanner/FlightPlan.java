package com.synetec.flightplanner;

import b.d.a.a.ToStringHelper;

import java.util.ArrayList;

/**
 * Final product of the Mission planner.
 */
public final class FlightPlan {
    /**
     * Every list is kept as the same instance the caller passed, so later changes to it, or to a
     * list returned by a getter, show up here too.
     */
    public FlightPlan(final ArrayList<Waypoint> lineWaypoints,
                      final ArrayList<Waypoint> circleWaypoints,
                      final ArrayList<Location> circlePath,
                      final ArrayList<Integer> circleTangentIndices,
                      final Bounds bounds,
                      final double photoFrontSpacing) {
        mLineWaypoints = lineWaypoints;
        mCircleWaypoints = circleWaypoints;
        mCirclePath = circlePath;
        // Nothing here checks that there is one index per circle waypoint or that each index lies
        // inside circlePath.
        mCircleTangentIndices = circleTangentIndices;
        mBounds = bounds;
        // Stored without checks; zero or negative spacing is kept as given.
        mPhotoFrontSpacing = photoFrontSpacing;
    }

    public Bounds getBounds() {
        return mBounds;
    }

    public ArrayList<Location> getCirclePath() {
        return mCirclePath;
    }

    public ArrayList<Integer> getCircleTangentIndices() {
        return mCircleTangentIndices;
    }

    public ArrayList<Waypoint> getCircleWaypoints() {
        return mCircleWaypoints;
    }

    public ArrayList<Waypoint> getLineWaypoints() {
        return mLineWaypoints;
    }

    public double getPhotoFrontSpacing() {
        return mPhotoFrontSpacing;
    }

    @Override
    public String toString() {
        return ToStringHelper.appendDoubleAndClose(ToStringHelper.start("FlightPlan{" +
                "mLineWaypoints=").append(mLineWaypoints).append(",mCircleWaypoints=").append
                (mCircleWaypoints).append(",mCirclePath=").append(mCirclePath).append(",mCircleTangentIndices=")
                .append(mCircleTangentIndices).append(",mBounds=").append(mBounds).append(",mPhotoFrontSpacing="),
                mPhotoFrontSpacing, "}");
    }

    /**< Valid bounds for the flight plan */
    public final Bounds mBounds;
    /**< Internal path of the circle */
    public final ArrayList<Location> mCirclePath;
    /**< Indices in the circle's path of each circle waypoint */
    public final ArrayList<Integer> mCircleTangentIndices;
    /**< Waypoints that intersect the circle at a tangent */
    public final ArrayList<Waypoint> mCircleWaypoints;
    /**< Waypoints that form a line */
    public final ArrayList<Waypoint> mLineWaypoints;
    /**< The spacing between photo taking waypoints */
    public final double mPhotoFrontSpacing;
}
