package app.mission

import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import io.reactivex.functions.Function

internal object LatestMissionItemMapper : Function<FlightPlanPilotingItf, Int> {
    override fun apply(itf: FlightPlanPilotingItf): Int {
        // Index of the latest executed mission item, as reported by the interface.
        return itf.latestMissionItemExecuted
    }
}
