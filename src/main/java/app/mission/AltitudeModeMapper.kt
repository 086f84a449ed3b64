/*
 * Maps an altitude sample to ALTITUDE_DROPPING when its isDropping flag is set, otherwise to NONE;
 * no other trigger comes from here.
 */
package app.mission

import app.flight.state.FlyingTrigger
import io.reactivex.functions.Function

internal object AltitudeModeMapper : Function<FlyingStateTriggers.Altitude, FlyingTrigger> {

    override fun apply(altitude: FlyingStateTriggers.Altitude): FlyingTrigger {
        return if (altitude.isDropping)
            FlyingTrigger.ALTITUDE_DROPPING
        else
            FlyingTrigger.NONE
    }
}
