/*
 * A list of doubles in [yaw, pitch, roll] order, so it serializes as a JSON array; each getter
 * reads a fixed index and throws IndexOutOfBoundsException when the list is too short.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import java.util.ArrayList;

public class GeoOrientation extends ArrayList<Double> {

    public static final int PITCH_INDEX = 1;
    public static final int ROLL_INDEX = 2;
    public static final int YAW_INDEX = 0;

    public GeoOrientation() {}

    public double getPitch() {
        return super.get(PITCH_INDEX);
    }

    public double getRoll() {
        return super.get(ROLL_INDEX);
    }

    public double getYaw() {
        return super.get(YAW_INDEX);
    }

    public GeoOrientation(double yaw, double pitch, double roll) {
        super.add(YAW_INDEX, yaw);
        super.add(PITCH_INDEX, pitch);
        super.add(ROLL_INDEX, roll);
    }
}
