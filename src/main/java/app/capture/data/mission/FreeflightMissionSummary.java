/*
 * Gson data holder for a free-flight mission summary. The shared fields (image count, drone
 * details, geotags, flight time, storage) go to MissionSummary, which also fixes the mission type.
 * This class adds step sizes, convex hull area and an altitude range, each written under the JSON
 * key in its SerializedName annotation.
 */
package app.capture.data.mission;

import com.google.gson.annotations.SerializedName;
import com.synetec.pix4dmapper.common.data.mission.MissionMode;

@SuppressWarnings({"PMD.UnnecessaryAnnotationValueElement", "PMD.ExcessiveParameterList",
        "UndeclaredAnnotation", "PMD.BeanMembersShouldSerialize"})

public class FreeflightMissionSummary extends MissionSummary {

    //region Fields

    @SerializedName("horizontal_step")
    public double horizontalStep;

    // The annotation string, not the Java field name, sets the JSON key, so renaming a field
    // leaves the output unchanged, while editing the string changes what consumers receive.
    @SerializedName("vertical_step")
    public double verticalStep;

    @SerializedName("angle_step")
    public double angleStep;

    @SerializedName("convex_hull_area")
    public double convexHullArea;

    @SerializedName("minimum_altitude")
    public double minimumAltitude;

    // The constructor does not check that minimumAltitude is at most maximumAltitude; both values
    // are stored exactly as passed.
    @SerializedName("maximum_altitude")
    public double maximumAltitude;

    //endregion Fields

    public FreeflightMissionSummary(final int countImagesTaken, final String connectedDroneName,
                                     final String droneFirmware, final String droneController,
                                     final double horizontalStep, final double verticalStep,
                                     final double angleStep, final GeoTags geoTags,
                                     final double convexHullArea, final double minimumAltitude,
                                     final double maximumAltitude, final double flightTime,
                                     final int consumedStorageMb) {

        // The mode is always FREEFLIGHT here, so callers cannot choose it; the remaining shared
        // values go to the base class in its parameter order, which differs from this
        // constructor's order.
        super(MissionMode.FREEFLIGHT, countImagesTaken, connectedDroneName, droneFirmware,
                droneController, geoTags, flightTime, consumedStorageMb);

        this.horizontalStep = horizontalStep;
        this.verticalStep = verticalStep;
        this.angleStep = angleStep;
        this.convexHullArea = convexHullArea;
        this.minimumAltitude = minimumAltitude;
        this.maximumAltitude = maximumAltitude;
    }
}
