/*
 * Lets a flight plan piloting interface pass an Rx filter only while its state is ACTIVE;
 * MissionController.deactivate uses it to skip inactive interfaces.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.pilotingitf.Activable
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import io.reactivex.functions.Predicate

internal object ActiveStateFilter : Predicate<FlightPlanPilotingItf> {

    override fun test(activable: FlightPlanPilotingItf): Boolean {
        return activable.state == Activable.State.ACTIVE
    }
}
