package app.device.monitor

import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf

/**
 * Maps a return-home interface to its home location; a null location throws, so it runs after
 * HasHomeLocationFilter.
 */
object HomeLocationMapper : io.reactivex.functions.Function<Any, Any> {
    override fun apply(t: Any): Any {
        val homeLocation = (t as ReturnHomePilotingItf).homeLocation

        return homeLocation!!
    }

}
