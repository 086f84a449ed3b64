package app.device.monitor

import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf

object HomeLocationMapper : a0.b.j0.h<Any, Any> {
    override fun apply(t: Any): Any {
        val homeLocation = (t as ReturnHomePilotingItf).homeLocation

        // Relies on HasHomeLocationFilter running first; a null location here throws.
        return homeLocation!!
    }

}
