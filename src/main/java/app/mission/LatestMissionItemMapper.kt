package app.mission

import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import io.reactivex.functions.Function

/**
 * Maps status to latest executed mission item index.
 */
object LatestMissionItemMapper:Function<Any, Any> {
    override fun apply(t: Any): Any {
        // This emits the index of the last flight plan item the drone reported as executed.
        return (t as FlightPlanPilotingItf).latestMissionItemExecuted
    }
}
