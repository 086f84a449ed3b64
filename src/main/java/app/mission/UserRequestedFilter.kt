/*
 * Keeps a pair of return-to-home reason and mission only when the reason is USER_REQUESTED; the
 * filter does not inspect the mission.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.synetec.datastructs.mission.Mission
import io.reactivex.functions.Predicate

private object UserRequestedFilter : Predicate<Pair<ReturnHomePilotingItf.Reason, Mission>> {

    override fun test(pair: Pair<ReturnHomePilotingItf.Reason, Mission>): Boolean {
        return pair.first == ReturnHomePilotingItf.Reason.USER_REQUESTED
    }
}
