/*
 * Pairs a Long timestamp with one MAVLink text line.
 */
package app.flight.mavlink

data class TimeIndexedMavlink(val timeStamp: Long,val mavlinkText: String)
