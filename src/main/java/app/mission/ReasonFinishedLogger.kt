/*
 * Logs a fixed debug line through LocationTracker's logger for each reason-and-flag pair, without
 * reading either value.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import io.reactivex.functions.Consumer

internal object ReasonFinishedLogger : Consumer<Pair<ReturnHomePilotingItf.Reason, Boolean>> {

    override fun accept(pair: Pair<ReturnHomePilotingItf.Reason, Boolean>) {
        LocationTracker.LOG.debug("Reason is finished")
    }
}
