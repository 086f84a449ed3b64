/*
 * Activates the flight plan piloting interface from an interface-and-mission pair, logging its
 * state and unavailability reasons first. When activate returns false it throws
 * FlightPlanActivationException with the latest activation error; inside an Rx callback that
 * becomes an error signal, which MissionController.notifyFailure maps to the Idle phase.
 */
package app.mission

import android.text.TextUtils
import app.missions.errors.FlightPlanActivationException
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import com.synetec.datastructs.mission.Mission
import io.reactivex.functions.Consumer

internal object FlightPlanActivator : Consumer<Pair<FlightPlanPilotingItf, Mission>> {

    override fun accept(pair: Pair<FlightPlanPilotingItf, Mission>) {
        MissionController.logger.debug("FlightPlanPilotingItf will activate Mission")
        val itf = pair.first
        MissionController.logger.debug("FlightPlanPilotingItf state: {}", itf.state)
        MissionController.logger.debug("Unavailability reasons: {}", TextUtils.join(", ", itf.unavailabilityReasons))
        if (!itf.activate(true)) {
            throw FlightPlanActivationException(itf.latestActivationError)
        }
    }
}
