/*
 * A list of doubles in [longitude, latitude, altitude] order, so it serializes as a plain JSON
 * array while the getters read fixed indexes.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import java.util.ArrayList;

public class GeoCoordinate extends ArrayList<Double> {

    public static final int ALTITUDE_INDEX = 2;
    public static final int LATITUDE_INDEX = 1;
    public static final int LONGITUDE_INDEX = 0;

    public GeoCoordinate() {}

    /**
     * Altitude is optional: with two entries the size is 2, not above index 2, so 0.0 is returned
     * instead of an IndexOutOfBoundsException.
     */
    public double getAltitude() {
        if (size() <= ALTITUDE_INDEX) {
            return 0.0;
        }
        return super.get(ALTITUDE_INDEX);
    }

    /**
     * Unlike altitude, this throws IndexOutOfBoundsException when fewer than two entries exist, as
     * on an empty list from the no-argument constructor.
     */
    public double getLatitude() {
        return super.get(LATITUDE_INDEX);
    }

    public double getLongitude() {
        return super.get(LONGITUDE_INDEX);
    }

    // Stored in [longitude, latitude, altitude] order
    public GeoCoordinate(double latitude, double longitude) {
        // Longitude must be added first: add(1, ...) on an empty ArrayList throws
        // IndexOutOfBoundsException, since the index may not exceed the size.
        super.add(LONGITUDE_INDEX, longitude);
        super.add(LATITUDE_INDEX, latitude);
    }

    public GeoCoordinate(double latitude, double longitude, double altitude) {
        super.add(LONGITUDE_INDEX, longitude);
        super.add(LATITUDE_INDEX, latitude);
        super.add(ALTITUDE_INDEX, altitude);
    }
}
