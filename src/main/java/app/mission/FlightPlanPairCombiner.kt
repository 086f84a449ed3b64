/*
 * Ignores the Boolean input and hands back the given flight plan piloting interface as is, so
 * combining yields just the interface.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import io.reactivex.functions.BiFunction

private class FlightPlanPairCombiner : BiFunction<Boolean, FlightPlanPilotingItf, FlightPlanPilotingItf> {

    override fun apply(t1: Boolean, flightPlan: FlightPlanPilotingItf): FlightPlanPilotingItf {
        return flightPlan
    }
}
