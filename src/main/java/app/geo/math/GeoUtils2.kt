@file:JvmName("GeoUtils2")

package app.geo.math

import android.graphics.PointF
import app.core.AppContext
import com.synetec.datastructs.Position
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Distance in meters and bearing in degrees, as returned by positionDistance and positionBearing.
 */
data class DistanceAndBearing(val distance: Double, val bearing: Double)

class Vector2 {
    @JvmField var x = 0.0
    @JvmField var y = 0.0

    constructor(x: Double, y: Double) {
        this.x = x
        this.y = y
    }

    constructor(pointF: PointF) {
        x = pointF.x.toDouble()
        y = pointF.y.toDouble()
    }
}

operator fun Vector2.minus(other: Vector2): Vector2 = Vector2(x - other.x, y - other.y)

fun length(vector: Vector2): Double {
    return sqrt(vector.x.pow(2) + vector.y.pow(2))
}

fun vectorLength(vector: PointF): Float {
    return length(Vector2(vector)).toFloat()
}

/**
 * Euclidean distance in screen units, e.g. (0,0) to (3,4) gives 5.
 */
fun distanceBetweenPoints(point1: PointF, point2: PointF): Float {
    return length(Vector2(point2) - Vector2(point1)).toFloat()
}

/**
 * Calculate bearing between points
 */
fun positionBearing(startPosition: Position, endPosition: Position): Double =
        AppContext.bearingBetween(startPosition.latitude, startPosition.longitude, endPosition.latitude, endPosition.longitude)

/**
 * Calculate distance between points in meters
 */
fun positionDistance(position1: Position, position2: Position): Double =
        AppContext.distanceBetween(position1.latitude, position1.longitude, position2.latitude, position2.longitude)

/**
 * Constructs Position from a [longitude, latitude, altitude] list
 */
fun positionFromList(list : List<Double>): Position {
    // Input order is longitude first, so index 1 becomes latitude. A list shorter than 2 throws
    // IndexOutOfBoundsException; extra items past the third are ignored.
    return if (list.size >= 3) {
        Position(list[1], list[0], list[2])
    } else {
        Position(list[1], list[0])
    }
}

/**
 * Angle of (x, y) from the positive x axis in degrees, in the range -180 to 180; e.g. (0, 1) gives
 * 90.
 */
fun bearingOf(x: Double, y: Double): Double =
        Math.toDegrees(Math.atan2(y, x))

fun bearingOfFloat(x: Float, y: Float): Float =
        bearingOf(x.toDouble(), y.toDouble()).toFloat()

/**
 * The result is not normalised and can range from -360 to 360; e.g. vectors at 170 and -170
 * degrees give -340 rather than 20.
 */
fun angleBetweenVectors(vector1: Vector2, vector2: Vector2) : Double{
   return Math.toDegrees((atan2(vector2.y, vector2.x) - atan2(vector1.y, vector1.x) )    )
}

/**
 * Gets angle between 2 segments - 1st [start1,end1] 2nd [start2,end2]
 */
fun angleBetweenSegments(start1: PointF, end1: PointF, start2: PointF, end2: PointF): Float{
    val v1 = Vector2(end1).minus(Vector2(start1))
    val v2 = Vector2(end2).minus(Vector2(start2))
    return angleBetweenVectors(v1,v2).toFloat()
}

/**
 * Calculate destination point given distance and arc on a spherical earth
 * @param position Start position
 * @param distance Distance in meters
 * @param arc Bearing in degrees
 */
fun destinationPoint(
        position: Position,
        distance: Double,
        arc: Double): Position {

    // Mean earth radius in meters for the spherical model.
    val earthRadius = 6371000.0

    val bearing = Math.toRadians(arc)
    val lat = Math.toRadians(position.latitude)
    val lon = Math.toRadians(position.longitude)

    val sinLat = Math.sin(lat)
    val cosLat = Math.cos(lat)
    val distToRad = distance / earthRadius
    val sinD = Math.sin(distToRad)
    val cosD = Math.cos(distToRad)
    // Spherical destination formula: the new latitude from the start latitude, the angular
    // distance and the bearing. The longitude is not wrapped back into -180..180.
    val phiOutput = Math.asin(sinLat * cosD + cosLat * sinD * Math.cos(bearing))
    val lambdaOutput = lon + Math.atan2(Math.sin(bearing) * sinD * cosLat, cosD - sinLat * Math.sin(phiOutput))
    return Position(Math.toDegrees(phiOutput), Math.toDegrees(lambdaOutput))
}

/**
 * Intersection point of 2 segments; with [guideline] the segments are extended to lines
 * @return Intersection point, or null if there is none
 */

fun segmentIntersection(start1: PointF, end1: PointF, start2: PointF, end2: PointF, guideline: Boolean=false): Vector2? {
    val topX: Double
    val topY: Double
    val bottomX: Double
    val bottomY: Double

    topX = end1.x.toDouble() - start1.x.toDouble()
    topY = end2.y.toDouble() - start2.y.toDouble()
    bottomX = end1.y.toDouble() - start1.y.toDouble()
    bottomY = end2.x.toDouble() - start2.x.toDouble()

    // Cross product of the two direction vectors; zero means the segments are parallel or
    // collinear, so no single intersection exists.
    val bottom = topX * topY - bottomX * bottomY
    if (bottom == 0.0) return null

    val colX = start2.x.toDouble() - start1.x.toDouble()
    val colY = start2.y.toDouble() - start1.y.toDouble()
    // Parametric positions along segment 1 and segment 2, where 0 is the start and 1 is the end.
    val magicValueForP1Segment = (colX * topY - colY * bottomY) / bottom
    val magicValueForP3Segment = (colX * bottomX - colY * topX) / bottom
    // Strict bounds exclude touching at an endpoint, so segments meeting only at an end give null.
    if (!guideline) {
        if (!(magicValueForP1Segment > 0.0)) return null
        if (!(magicValueForP1Segment < 1.0)) return null
        if (!(magicValueForP3Segment > 0.0)) return null
        if (!(magicValueForP3Segment < 1.0)) return null
    }
    return Vector2(
            start1.x + magicValueForP1Segment * topX,
            start1.y + magicValueForP1Segment * bottomX
    )
}

/**
 * Get point along path
 * @param startPosition Start point
 * @param endPosition End point
 * @param fraction Fraction of the distance from start to end
 */
fun pointAlongPath(startPosition: Position, endPosition: Position, fraction: Double): Position {
    val initialDistance = positionDistance(startPosition, endPosition)
    // Fraction is not clamped: values above 1 or below 0 give points beyond the end or behind the
    // start.
    val distanceFromStart = fraction * initialDistance
    val bearing = positionBearing(startPosition, endPosition)
    return destinationPoint(startPosition, distanceFromStart, bearing)
}

/**
 * Moves all positions together by moving their centroid the given length along the given bearing
 * @return Moved positions
 */
fun projectAroundCentroid(oldList: List<Position>, lengthFromCentroid: Double, bearing: Double): List<Position> {
    // Centroid is the plain average of the coordinates. An empty list gives NaN and hence NaN
    // positions; averaging also misbehaves across the antimeridian.
    val centroid = Position(oldList.map { it.latitude }.average(), oldList.map { it.longitude }.average())
    // Each point's offset is stored as distance and bearing from the centroid, so the shape is
    // rebuilt around the moved centroid.
    val currentProps = oldList.map { DistanceAndBearing(positionDistance(centroid, it), positionBearing(centroid, it)) }
    val projectedCentroid = destinationPoint(centroid, lengthFromCentroid, bearing)
    return currentProps.map { destinationPoint(projectedCentroid, it.distance, it.bearing) }
}
