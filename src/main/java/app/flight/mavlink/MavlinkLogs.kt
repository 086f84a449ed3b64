/*
 * Shared slf4j logger, named after this object, for MAVLink logging.
 */
package app.flight.mavlink

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object MavlinkLogs {
    val logger: Logger = LoggerFactory.getLogger(MavlinkLogs::class.java)
}
