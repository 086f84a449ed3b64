/*
 * Reads the activation state from the return-to-home piloting interface, turning a stream of
 * interfaces into a stream of their states.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.pilotingitf.Activable
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import io.reactivex.functions.Function

object ReturnHomeStateMapper : Function<ReturnHomePilotingItf, Activable.State> {

    override fun apply(activable: ReturnHomePilotingItf): Activable.State {
        return activable.state
    }
}
