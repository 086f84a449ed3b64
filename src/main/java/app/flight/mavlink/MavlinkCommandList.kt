/*
 * Collects MavlinkCommand objects in insertion order through addCommand, next to a fixed
 * five-second interval and a logger for the class.
 */
package app.flight.mavlink

import com.renrinix.drone.groundsdk.mavlink.MavlinkCommand

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/*
FlightList for Mavlink Commands
 */
class MavlinkCommandList {
    val intervalSeconds = 5.0
    val commands = mutableListOf<MavlinkCommand>()
    fun addCommand(item: MavlinkCommand) {
        commands.add(item)
    }
    companion object{
        val logger: Logger = LoggerFactory.getLogger(MavlinkCommandList::class.java)
    }
}
