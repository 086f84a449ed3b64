/*
 * Gson data holder for a waypoint mission summary. The constructor passes its shared values to
 * MissionSummary with the mode fixed to WAYPOINT, then stores grid geometry, camera and flight
 * settings, expected image count, grid status and the outline. Every value is stored as given,
 * with no validation or derived values.
 */
package app.capture.data.mission;

import events.channel.ReportListener;

import com.google.gson.annotations.SerializedName;
import com.synetec.pix4dmapper.common.data.mission.MissionMode;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;

import java.util.List;

@SuppressWarnings({"PMD.UnnecessaryAnnotationValueElement", "PMD.NcssCount",
        "PMD.ExcessiveParameterList", "UndeclaredAnnotation", "PMD.BeanMembersShouldSerialize"})

public class WaypointMissionSummary extends MissionSummary {

    //region Fields

    @SerializedName("path_type")
    public MissionType pathType;

    @SerializedName("center_latitude")
    public double centerLatitude;

    @SerializedName("center_longitude")
    public double centerLongitude;

    @SerializedName("width")
    public double width;

    @SerializedName("height")
    public double height;

    // Only pictureRadius is a float; every other measurement is a double, so a double passed here
    // must be cast explicitly.
    @SerializedName("picture_radius")
    public float pictureRadius;

    @SerializedName("line_separation")
    public double lineSeparation;

    @SerializedName("altitude")
    public double altitude;

    @SerializedName("speed")
    public double speed;

    @SerializedName("gimbal_orientation")
    public double gimbalOrientation;

    @SerializedName("overlap")
    public double overlap;

    @SerializedName("side_overlap")
    public double sideOverlap;

    @SerializedName("angle_btw_images")
    public double angleBtwImages;

    // Holds the planned image count; the count actually captured lives in the base class field
    // countImagesTaken, so comparing the two shows shortfall.
    @SerializedName("count_images_expected")
    public int countImagesExpected;

    // The enum nested in ReportListener is serialised by its constant name, so renaming a
    // GridStatus constant changes the JSON value.
    @SerializedName("warning_state")
    public ReportListener.GridStatus warningState;

    @SerializedName("distance_between_grid_and_home")
    public double distanceBetweenGridAndHome;

    // The count is passed separately and is never compared with the size of outlineCoordinates;
    // callers must keep the two consistent.
    @SerializedName("outline_vertex_count")
    public int outlineVertexCount;

    // The caller's list reference is stored directly, so changes the caller makes to that list
    // afterwards show up in later serialisation.
    @SerializedName("outline_coordinates")
    public List<Double> outlineCoordinates;

    // This is the estimated duration, set apart from the base flightTime, which holds the measured
    // duration.
    @SerializedName("flight_time_estimation")
    public double flightTimeEstimation;

    // Many adjacent double parameters share a type, so a swapped argument compiles silently. Also,
    // geoTags comes well after the grid values, unlike in the base constructor, so check the order
    // at each call site.
    public WaypointMissionSummary(final int countImagesTaken, final String connectedDroneName,
                                  final String droneFirmware, final String droneController,
                                  final MissionType pathType,
                                  final double centerLatitude, final double centerLongitude,
                                  final double width, final double height,
                                  final float pictureRadius, final double lineSeparation,
                                  final double altitude, final double speed,
                                  final double gimbalOrientation, final double overlap,
                                  final double sideOverlap, final double angleBtwImages,
                                  final int countImagesExpected,
                                  final ReportListener.GridStatus warningState,
                                  final double distanceBetweenGridAndHome,
                                  final GeoTags geoTags,
                                  final int outlineVertexCount,
                                  final List<Double> outlineCoordinates,
                                  final double flightTimeEstimation,
                                  final double flightTime,
                                  final int consumedStorageMb) {

        // The mission type is fixed to WAYPOINT; the shared values are forwarded in the base
        // class's parameter order.
        super(MissionMode.WAYPOINT, countImagesTaken, connectedDroneName, droneFirmware,
                droneController, geoTags, flightTime, consumedStorageMb);

        this.pathType = pathType;
        this.centerLatitude = centerLatitude;
        this.centerLongitude = centerLongitude;
        this.width = width;
        this.height = height;
        this.pictureRadius = pictureRadius;
        this.lineSeparation = lineSeparation;
        this.altitude = altitude;
        this.speed = speed;
        this.gimbalOrientation = gimbalOrientation;
        this.overlap = overlap;
        this.sideOverlap = sideOverlap;
        this.angleBtwImages = angleBtwImages;
        this.countImagesExpected = countImagesExpected;
        this.warningState = warningState;
        this.distanceBetweenGridAndHome = distanceBetweenGridAndHome;
        this.outlineVertexCount = outlineVertexCount;
        this.outlineCoordinates = outlineCoordinates;
        this.flightTimeEstimation = flightTimeEstimation;
    }
}
