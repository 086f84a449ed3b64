package app.capture.data.mission

import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType
import events.channel.ReportListener

/**
 * Builds a [WaypointMissionSummary] with named arguments, which Kotlin does not allow on the Java
 * constructor; [missionType] is the plan's path type.
 */
fun WaypointMissionSummary(
        missionType: MissionType,
        droneController: String?,
        centerLatitude: Double,
        centerLongitude: Double,
        width: Double,
        height: Double,
        pictureRadius: Float,
        lineSeparation: Double,
        altitude: Double,
        speed: Double,
        gimbalOrientation: Double,
        overlap: Double,
        sideOverlap: Double,
        angleBtwImages: Double,
        countImagesExpected: Int,
        warningState: ReportListener.GridStatus,
        distanceBetweenGridAndHome: Double,
        outlineVertexCount: Int,
        outlineCoordinates: List<Double>,
        countImagesTaken: Int,
        flightTimeEstimation: Double,
        flightTime: Double,
        consumedStorageMb: Int,
        droneFirmware: String?,
        connectedDroneName: String?,
        projectGeoTags: GeoTags
) = WaypointMissionSummary(countImagesTaken, connectedDroneName, droneFirmware, droneController, missionType,
        centerLatitude, centerLongitude, width, height, pictureRadius, lineSeparation, altitude, speed,
        gimbalOrientation, overlap, sideOverlap, angleBtwImages, countImagesExpected, warningState,
        distanceBetweenGridAndHome, projectGeoTags, outlineVertexCount, outlineCoordinates, flightTimeEstimation,
        flightTime, consumedStorageMb)

/**
 * Builds a [FreeflightMissionSummary] with named arguments, which Kotlin does not allow on the
 * Java constructor.
 */
fun FreeflightMissionSummary(
        horizontalStep: Double,
        verticalStep: Double,
        angleStep: Double,
        convexHullArea: Double,
        minimumAltitude: Double,
        maximumAltitude: Double,
        countImagesTaken: Int,
        flightTime: Double,
        consumedStorageMb: Int,
        droneFirmware: String?,
        connectedDroneName: String?,
        droneController: String?,
        projectGeoTags: GeoTags
) = FreeflightMissionSummary(countImagesTaken, connectedDroneName, droneFirmware, droneController, horizontalStep,
        verticalStep, angleStep, projectGeoTags, convexHullArea, minimumAltitude, maximumAltitude, flightTime,
        consumedStorageMb)
