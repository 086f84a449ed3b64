/*
 * A Location6DoF used for image positions; both constructors pass their arguments straight to the
 * parent.
 */
package com.synetec.pix4dmapper.common.data;

public class ImageLocation extends Location6DoF {
    public ImageLocation(Location2D location2D, double altitude, double yaw, double pitch, double roll, int index) {
        super(location2D, altitude, yaw, pitch, roll, index);
    }

    /**
     * The second argument becomes the parent's above-ground altitude and the third its altitude
     * reference, by position in the super call.
     */
    public ImageLocation(Location2D location2D, double altitude_msl, double altitude_agl, double yaw, double pitch, double roll, int index) {
        super(location2D, altitude_msl, altitude_agl, yaw, pitch, roll, index);
    }
}
