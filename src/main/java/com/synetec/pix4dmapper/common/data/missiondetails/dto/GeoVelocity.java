/*
 * A list of doubles in [x, y, z] order, serialized as a JSON array; each getter reads a fixed
 * index and, unlike GeoCoordinate's altitude, throws when the list is too short.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import java.util.ArrayList;

public class GeoVelocity extends ArrayList<Double> {

    public static final int X_INDEX = 0;
    public static final int Y_INDEX = 1;
    public static final int Z_INDEX = 2;

    public GeoVelocity() {}

    public double getX() {
        return super.get(X_INDEX);
    }

    public double getY() {
        return super.get(Y_INDEX);
    }

    public double getZ() {
        return super.get(Z_INDEX);
    }

    public GeoVelocity(double x, double y, double z) {
        super.add(X_INDEX, x);
        super.add(Y_INDEX, y);
        super.add(Z_INDEX, z);
    }
}
