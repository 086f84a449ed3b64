/*
 * Announces that a mission has started by posting MissionExecution.Started, built from the mission
 * half of the pair, on the controller's emitter.
 */
package app.mission

import app.drone.state.DroneEvent
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import com.synetec.datastructs.mission.Mission
import io.reactivex.functions.Consumer

internal class MissionPublisher(private val controller: MissionController) : Consumer<Pair<FlightPlanPilotingItf, Mission>> {

    override fun accept(pair: Pair<FlightPlanPilotingItf, Mission>) {
        val mission = pair.second
        controller.eventEmitter.post(DroneEvent.MissionEvent.MissionExecution.Started(mission))
    }
}
