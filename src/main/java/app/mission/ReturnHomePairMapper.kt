package app.mission

import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import io.reactivex.functions.Function

/**
 * Maps the interface to a (counter, interface) pair.
 */
object ReturnHomePairMapper:Function<Any, Any> {
    override fun apply(t: Any): Any {
        // The counter starts at 0 and is raised by the accumulator on each later value.
        return 0 to t as ReturnHomePilotingItf
    }
}
