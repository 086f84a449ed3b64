/*
 * Combines two numeric streams into a flying trigger, widening mission altitude and current
 * altitude to Double before delegating to altitudeTrigger in that order.
 */
package app.mission

import app.flight.state.FlyingTrigger
import io.reactivex.functions.BiFunction

private class AltitudeCalculator(private val flyingStateController: FlyingStateTriggers) : BiFunction<Number, Number, FlyingTrigger> {

    override fun apply(missionAltitude: Number, altitude: Number): FlyingTrigger {
        return flyingStateController.altitudeTrigger(missionAltitude.toDouble(), altitude.toDouble())
    }
}
