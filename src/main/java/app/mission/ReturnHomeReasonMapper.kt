/*
 * Reads the current reason from a return-home piloting interface, turning an interface update
 * stream into a reason stream.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import io.reactivex.functions.Function

internal object ReturnHomeReasonMapper : Function<ReturnHomePilotingItf, ReturnHomePilotingItf.Reason> {
    override fun apply(itf: ReturnHomePilotingItf): ReturnHomePilotingItf.Reason {
        return itf.reason
    }
}
