package app.device.monitor

import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf

object HasHomeLocationFilter : a0.b.j0.i<Any> {

    /**
     * Passes only interfaces that currently report a home location.
     */
    override fun test(t: Any): Boolean {
        val returnHomePilotingItf = t as ReturnHomePilotingItf
        return returnHomePilotingItf.homeLocation != null
    }

}
