/*
 * Combines the mission altitude and the current altitude, both Double, into a flying trigger by
 * passing them unchanged to altitudeTrigger in that order.
 */
package app.mission

import app.flight.state.FlyingTrigger
import io.reactivex.functions.BiFunction

internal class MissionAltitudeCombiner(private val flyingStateController: FlyingStateTriggers) : BiFunction<Double, Double, FlyingTrigger> {

    override fun apply(missionAltitude: Double, altitude: Double): FlyingTrigger {
        return flyingStateController.altitudeTrigger(missionAltitude, altitude)
    }
}
