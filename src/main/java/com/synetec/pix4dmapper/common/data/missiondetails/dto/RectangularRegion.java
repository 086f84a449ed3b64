/*
 * Describes a survey area as a rectangle given by its center coordinate, a Size from the
 * project-details package and a rotation value. It tags itself RegionType.RECTANGLE through the
 * base constructor.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;
import com.synetec.pix4dmapper.common.data.projectdetails.dto.Size;

public class RectangularRegion extends AbstractRegion {

    @SerializedName("centerCoordinate")
    public GeoCoordinate mCenterCoordinate;

    /**
     * A missing rotation key reads as 0.0 and cannot be told apart from an explicit zero.
     */
    @SerializedName("rotation")
    public double mRotation;

    @SerializedName("size")
    public Size mSize;

    /**
     * Gson runs this constructor when deserializing, so the rectangle tag is present even when the
     * JSON lacks it.
     */
    public RectangularRegion() {
        super(RegionType.RECTANGLE);
    }

    public GeoCoordinate getCenterCoordinate() {
        return mCenterCoordinate;
    }

    public double getRotation() {
        return mRotation;
    }

    public Size getSize() {
        return mSize;
    }

    public void setCenterCoordinate(GeoCoordinate centerCoordinate) {
        this.mCenterCoordinate = centerCoordinate;
    }

    public void setRotation(double rotation) {
        this.mRotation = rotation;
    }

    public void setSize(Size size) {
        this.mSize = size;
    }

}
