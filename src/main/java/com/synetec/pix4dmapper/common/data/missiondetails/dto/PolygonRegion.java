/*
 * Describes a survey area as a list of outline coordinates plus a center coordinate, and tags
 * itself RegionType.POLYGON through the base constructor. Nothing here derives the center from the
 * outline or checks the list, so the two are set separately and either may be null.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PolygonRegion extends AbstractRegion {

    @SerializedName("centerCoordinate")
    public GeoCoordinate mCenterCoordinate;

    @SerializedName("outlineCoordinates")
    public List<GeoCoordinate> mOutlineCoordinates;

    /**
     * Gson calls this no-argument constructor when deserializing, so the region type is set even
     * if the JSON omits it.
     */
    public PolygonRegion() {
        super(RegionType.POLYGON);
    }

    public GeoCoordinate getCenterCoordinate() {
        return mCenterCoordinate;
    }

    public List<GeoCoordinate> getOutlineCoordinates() {
        return mOutlineCoordinates;
    }

    public void setCenterCoordinate(GeoCoordinate centerCoordinate) {
        this.mCenterCoordinate = centerCoordinate;
    }

    public void setOutlineCoordinates(List<GeoCoordinate> outlineCoordinates) {
        this.mOutlineCoordinates = outlineCoordinates;
    }

}
