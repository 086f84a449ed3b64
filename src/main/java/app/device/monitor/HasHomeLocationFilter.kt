/*
 * Rx filter that passes a return-home piloting interface only while it reports a home location.
 */
package app.device.monitor

import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf

object HasHomeLocationFilter : io.reactivex.functions.Predicate<Any> {

    override fun test(t: Any): Boolean {
        val returnHomePilotingItf = t as ReturnHomePilotingItf
        return returnHomePilotingItf.homeLocation != null
    }

}
