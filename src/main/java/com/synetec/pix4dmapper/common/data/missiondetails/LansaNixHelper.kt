/*
 * Helpers that read and edit mission DTOs without the caller knowing their concrete class. Most
 * methods switch on missionType and cast to PolygonLansaNix, GridLansaNix or CircularLansaNix,
 * with DOUBLE_GRID sharing the grid class. Other types get a null, 0.0, empty or default fallback.
 * Each cast depends on missionType matching the object's real class, and a mismatch throws
 * ClassCastException. Other helpers convert speed percent to speed level and back, move a
 * polygon's outline to a new center, build a rotated rectangle outline from center, size and
 * rotation, and offset a single coordinate.
 */
package com.synetec.pix4dmapper.common.data.missiondetails

import app.mission.flight.BoundingBox2
import app.geo.math.destinationPoint
import app.geo.math.projectAroundCentroid
import com.synetec.datastructs.Position
import com.synetec.pix4dmapper.common.data.missiondetails.dto.AbstractLansaNix
import com.synetec.pix4dmapper.common.data.missiondetails.dto.CircularLansaNix
import com.synetec.pix4dmapper.common.data.missiondetails.dto.GeoCoordinate
import com.synetec.pix4dmapper.common.data.missiondetails.dto.GridLansaNix
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType
import com.synetec.pix4dmapper.common.data.missiondetails.dto.PolygonLansaNix
import com.synetec.pix4dmapper.common.data.missiondetails.dto.PolygonRegion
import com.synetec.pix4dmapper.common.data.missiondetails.dto.RectangularRegion
import com.synetec.pix4dmapper.common.data.projectdetails.dto.Size
import app.core.AppContext

object LansaNixHelper {
    @JvmStatic
    fun speedPercentToSpeedLevel(speedPercent: Double): Double {
        // Linear map centred on 50%: 50 gives level 0, 100 gives 5 and 0 gives -5.
        return (speedPercent - 50) / 10
    }

    @JvmStatic
    fun speedLevelToSpeedPercent(speedLevel: Double): Double {
        // Inverse of speedPercentToSpeedLevel, so level 2 gives 70%.
        return speedLevel * 10 + 50
    }

    @JvmStatic
    fun setPolygonCenter(
        lansaNix: PolygonLansaNix,
        newCenter: GeoCoordinate
    ) {
        // Throws NullPointerException if getCenterCoordinate yields null, for example when the
        // object's missionType is not one of the types it handles.
        val currentCoordinates = getCenterCoordinate(lansaNix)!!
        // The distance and bearing from the old center to the new one define a single shift, which
        // is applied to every outline vertex.
        val radialDistance = AppContext.distanceBetween(
            currentCoordinates.latitude,
            currentCoordinates.longitude,
            newCenter.latitude,
            newCenter.longitude
        )
        val bearingAngle = AppContext.bearingBetween(
            currentCoordinates.latitude,
            currentCoordinates.longitude,
            newCenter.latitude,
            newCenter.longitude
        )

        // Vertices go through Position for projectAroundCentroid and come back as GeoCoordinate
        // with their altitude kept. Only outlineCoordinates is assigned here, not the region's
        // centerCoordinate.
        lansaNix.surveyRegion.outlineCoordinates =
            projectAroundCentroid(
                lansaNix.surveyRegion.outlineCoordinates.map {
                    Position(
                        it.latitude,
                        it.longitude,
                        it.altitude
                    )
                },
                radialDistance,
                bearingAngle
            ).map {
                GeoCoordinate(
                    it.latitude,
                    it.longitude,
                    it.altitude
                )
            }
    }

    @JvmStatic
    fun getCenterCoordinate(lansaNix: AbstractLansaNix): GeoCoordinate? {
        // FREEFLIGHT and any other type yield null.
        return when (lansaNix.missionType) {
            MissionType.POLYGON -> (lansaNix as PolygonLansaNix).surveyRegion.centerCoordinate
            MissionType.GRID, MissionType.DOUBLE_GRID -> (lansaNix as GridLansaNix).surveyRegion.centerCoordinate
            MissionType.CIRCULAR -> (lansaNix as CircularLansaNix).surveyRegion.centerCoordinate
            else -> null
        }
    }

    @JvmStatic
    fun getSurveyOutline(lansaNix: AbstractLansaNix): List<GeoCoordinate> {
        val surveyRegion = getRectangularRegion(lansaNix)

        return when (lansaNix.missionType) {
            MissionType.POLYGON -> (lansaNix as PolygonLansaNix).surveyRegion.outlineCoordinates
            MissionType.GRID,
            MissionType.DOUBLE_GRID,
            MissionType.CIRCULAR -> {
                // Walk the rectangle's corners starting from its center, rotated by the region's rotation
                val startPoint = Position(surveyRegion.centerCoordinate.latitude, surveyRegion.centerCoordinate.longitude)
                // Both dimensions are forced non-null, so a region whose size lacks width or
                // height throws here.
                val width = surveyRegion.size.width!!
                val height = surveyRegion.size.height!!
                val angle = surveyRegion.rotation

                // The walk starts with half the width at bearing angle+270 and then half the
                // height at angle+0, which reaches a corner. It then takes the full width at +90,
                // the full height at +180 and the full width at +270. For example, with width 100
                // and height 60 the legs are 50, 30, 100, 60 and 100.
                val topLeftPoint = destinationPoint(startPoint, width / 2, angle + 270.0)
                val secondPoint = destinationPoint(topLeftPoint, height / 2, angle + 0)
                val thirdPoint = destinationPoint(secondPoint, width, angle + 90)
                val bottomRightPoint = destinationPoint(thirdPoint, height, angle + 180)
                val fourthPoint = destinationPoint(bottomRightPoint, width, angle + 270)

                // The first leg ends on an edge midpoint, so that point is left out. After
                // reversal the corners run fourthPoint, bottomRightPoint, thirdPoint, secondPoint,
                // each with latitude and longitude only.
                listOf(
                    secondPoint,
                    thirdPoint,
                    bottomRightPoint,
                    fourthPoint
                ).map {
                    GeoCoordinate(
                        it.latitude,
                        it.longitude
                    )
                }.reversed()
            }
            // FREEFLIGHT has no outline and, like unknown types, gets a fresh empty list.
            MissionType.FREEFLIGHT -> ArrayList<GeoCoordinate>()
            else -> ArrayList<GeoCoordinate>()
        }
    }

    @JvmStatic
    fun getRectangularRegion(lansaNix: AbstractLansaNix): RectangularRegion {
        // POLYGON and other types get a new default RectangularRegion that is not attached to the
        // mission, so changes to it are not kept.
        return when (lansaNix.missionType) {
            MissionType.GRID,
            MissionType.DOUBLE_GRID -> (lansaNix as GridLansaNix).surveyRegion
            MissionType.CIRCULAR -> (lansaNix as CircularLansaNix).surveyRegion
            else -> RectangularRegion()
        }
    }

    @JvmStatic
    fun getAltitude(lansaNix: AbstractLansaNix): Double {
        // FREEFLIGHT and unknown types report 0.0.
        return when (lansaNix.missionType) {
            MissionType.POLYGON -> (lansaNix as PolygonLansaNix).altitude
            MissionType.GRID,
            MissionType.DOUBLE_GRID -> (lansaNix as GridLansaNix).altitude
            MissionType.CIRCULAR -> (lansaNix as CircularLansaNix).altitude
            else -> 0.0
        }
    }

    @JvmStatic
    fun getSpeedPercent(lansaNix: AbstractLansaNix): Double {
        // Types without a speed report 0.0, and speedPercentToSpeedLevel turns that into level -5.
        return when (lansaNix.missionType) {
            MissionType.POLYGON -> (lansaNix as PolygonLansaNix).speedPercent
            MissionType.GRID,
            MissionType.DOUBLE_GRID -> (lansaNix as GridLansaNix).speedPercent
            MissionType.CIRCULAR -> (lansaNix as CircularLansaNix).speedPercent
            else -> 0.0
        }
    }

    @JvmStatic
    fun getSize(lansaNix: AbstractLansaNix): Size? {
        return when (lansaNix.missionType) {
            MissionType.POLYGON -> {
                // A polygon stores no size, so it is recomputed on each call as the bounding box
                // of its outline's latitudes and longitudes.
                val boundingBox = BoundingBox2()

                for (outlineCoordinate in (lansaNix as PolygonLansaNix).surveyRegion.outlineCoordinates) {
                    boundingBox.includeCoordinates(
                        outlineCoordinate.latitude,
                        outlineCoordinate.longitude
                    )
                }

                boundingBox.size
            }

            MissionType.GRID,
            MissionType.DOUBLE_GRID -> (lansaNix as GridLansaNix).surveyRegion.size

            MissionType.CIRCULAR -> (lansaNix as CircularLansaNix).surveyRegion.size

            else -> null
        }
    }

    @JvmStatic
    fun createOffsetGeoCoordinate(geoCoordinate: GeoCoordinate, distance: Double, bearing: Double): GeoCoordinate {
        // The result array holds latitude at [0] and longitude at [1]. The input's altitude is not
        // passed to the new coordinate.
        val offsetGeoCoordinatePair = AppContext.offsetCoordinates(geoCoordinate.latitude, geoCoordinate.longitude, distance, bearing)
        return GeoCoordinate(offsetGeoCoordinatePair[0], offsetGeoCoordinatePair[1])
    }
}
