/*
 * Holds one project feature, a type string and a KmlGeometry, which Gson reads and writes under
 * the same names.
 */
package com.synetec.pix4dmapper.common.data.projectdetails.dto;

import com.google.gson.annotations.SerializedName;
import com.synetec.pix4dmapper.common.data.kml.KmlGeometry;

public class Feature {

    @SerializedName("type")
    public String type;
    @SerializedName("geometry")
    public KmlGeometry geometry;

    public Feature(KmlGeometry geometry) {
        this.geometry = geometry;
    }

    public KmlGeometry getGeometry() {
        return geometry;
    }
}
