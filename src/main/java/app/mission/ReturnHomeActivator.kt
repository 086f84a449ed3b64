package app.mission

import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import app.missions.errors.FlightPlanActivationException

/**
 * Activation failure is turned into an exception so a reactive chain calling this errors out.
 */
internal object ReturnHomeActivator : (ReturnHomePilotingItf) -> Unit {
    override fun invoke(it: ReturnHomePilotingItf) {
        if (!it.activate()) {
            throw FlightPlanActivationException()
        }
    }
}
