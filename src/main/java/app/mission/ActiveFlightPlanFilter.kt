/*
 * Passes only flight-plan piloting interfaces whose state is ACTIVE; any other element type makes
 * the cast throw ClassCastException.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.pilotingitf.Activable
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import io.reactivex.functions.Predicate

internal object ActiveFlightPlanFilter : Predicate<Any> {

    @Throws(Exception::class)
    override fun test(it: Any): Boolean =
        (it as FlightPlanPilotingItf).state == Activable.State.ACTIVE
}
