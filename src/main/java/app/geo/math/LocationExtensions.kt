package app.geo.math

import android.location.Location
import app.core.AppContext
import com.synetec.datastructs.Position

/** The location as a position: latitude, longitude and altitude (metres). */
fun Location.toPosition(): Position = Position(latitude, longitude, altitude)

/** The location's latitude and longitude only. */
fun Location.convertToPosition2D(): Position = Position(latitude, longitude)

/** Metres from this latitude and [longitude] to the other point (great circle). */
fun Double.metricDistance(longitude: Double, otherLatitude: Double, otherLongitude: Double): Double =
    AppContext.distanceBetween(this, longitude, otherLatitude, otherLongitude)
