/*
 * Gson-serialisable latitude, longitude, altitude and timestamp attached to a mission summary.
 * Boxed Double and Long let any value be null, and with Gson's default settings a null field is
 * left out of the JSON.
 */
package app.capture.data.mission;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"PMD.UnnecessaryAnnotationValueElement", "PMD.BeanMembersShouldSerialize",
        "UndeclaredAnnotation"})

public class GeoTags {

    //region Fields

    @SerializedName("project_geotag_lat")
    public Double geotagLat;

    @SerializedName("project_geotag_long")
    public Double geotagLong;

    @SerializedName("project_geotag_alt")
    public Double geotagAlt;

    @SerializedName("project_date_time")
    public Long dateTime;

    //endregion

    public GeoTags(final Double geotagLat, final Double geotagLong, final Double geoTagAlt,
                   final Long dateTime) {

        this.geotagLat = geotagLat;
        this.geotagLong = geotagLong;
        // The parameter is spelled geoTagAlt and the field is spelled geotagAlt; they differ only
        // in case, so keep the two in step if either is renamed.
        this.geotagAlt = geoTagAlt;
        this.dateTime = dateTime;
    }
}
