/*
 * BiFunction that discards its Boolean argument and returns the flight plan interface unchanged,
 * keeping only the interface from combined streams.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import io.reactivex.functions.BiFunction

class FlightPlanCombiner : BiFunction<Boolean, FlightPlanPilotingItf, FlightPlanPilotingItf> {

    override fun apply(t1: Boolean, flightPlan: FlightPlanPilotingItf): FlightPlanPilotingItf {
        return flightPlan
    }
}
