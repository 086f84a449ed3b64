/*
 * Immutable: both values are set once in the constructor and exposed through getters and public
 * final fields alike.
 */
package com.synetec.flightplanner;

import b.d.a.a.ToStringHelper;

public final class Coordinate2D {
    /**
     * A WGS84 point in degrees.
     */
    public Coordinate2D(final double latitude,
                        final double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public String toString() {
        // Latitude is appended in the chain and longitude by the helper with the closing brace, so
        // (1.5, 2.0) prints Coordinate2D{mLatitude=1.5,mLongitude=2.0}.
        return ToStringHelper.appendDoubleAndClose(ToStringHelper.start("Coordinate2D{" +
                "mLatitude=").append(mLatitude).append(",mLongitude="), mLongitude, "}");
    }

    public final double mLatitude;
    public final double mLongitude;
}
