/*
 * Abstract base that holds the fields common to every mission summary, each under an explicit
 * snake_case JSON key for Gson. Subclasses call this constructor with a fixed MissionMode and
 * their share of the values, then set their own fields.
 */
package app.capture.data.mission;

import com.google.gson.annotations.SerializedName;
import com.synetec.pix4dmapper.common.data.mission.MissionMode;

@SuppressWarnings({"PMD.UnnecessaryAnnotationValueElement", "PMD.ExcessiveParameterList",
        "UndeclaredAnnotation", "PMD.BeanMembersShouldSerialize"})

public abstract class MissionSummary {

    //region Fields

    @SerializedName("mission_type")
    public MissionMode missionType;

    // Primitive int and double fields always appear in the output; if no value is supplied they
    // are written as 0 rather than left out.
    @SerializedName("count_images_taken")
    public int countImagesTaken;

    @SerializedName("connected_drone_name")
    public String connectedDroneName;

    @SerializedName("drone_firmware")
    public String droneFirmware;

    @SerializedName("drone_controller")
    public String droneController;

    // The geotag object is nested under this key, and a null reference is dropped from the output
    // by default Gson settings.
    @SerializedName("project_geo_tags")
    public GeoTags geoTags;

    // This is the actual flight time; the waypoint subclass keeps a separate estimated time in its
    // own field.
    @SerializedName("flight_time")
    public double flightTime;

    @SerializedName("consumed_storage_mb")
    public int consumedStorageMb;

    //endregion

    public MissionSummary(final MissionMode missionType, final int countImagesTaken,
                          final String connectedDroneName, final String droneFirmware,
                          final String droneController, final GeoTags geoTags,
                          final double flightTime, final int consumedStorageMb) {

        // Every value, including a null string or null geoTags, is stored without checks.
        this.missionType = missionType;
        this.countImagesTaken = countImagesTaken;
        this.connectedDroneName = connectedDroneName;
        this.droneFirmware = droneFirmware;
        this.droneController = droneController;
        this.geoTags = geoTags;
        this.flightTime = flightTime;
        this.consumedStorageMb = consumedStorageMb;
    }
}
