package com.synetec.pix4dmapper.common.data.mission;

public class MissionConstants {
    /** Distance in meters by which image locations grow the convex hull. */
    public static final double CONVEX_HULL_IMAGE_GROW_METERS = 5;
}
