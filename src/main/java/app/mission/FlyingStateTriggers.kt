package app.mission

import app.device.monitor.PilotingItfStore
import app.events.api.EventPoster
import app.events.api.EventSource
import app.flight.controllers.ControllerBase
import app.flight.mavlink.FlightPlanGenerator
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay
import com.synetec.datastructs.states.FlyingStateType
import javax.inject.Inject

/**
 * Holds the drone's flying state ([flyingStates]); the triggers that move it (lifecycle, mission
 * and altitude events) feed it.
 */
class FlyingStateTriggers @Inject constructor(
    @JvmField val eventPoster: EventPoster,
    val eventSource: EventSource,
    val piloting: PilotingItfStore,
    val generator: FlightPlanGenerator
) : ControllerBase() {

    @JvmField
    val flyingStates: Relay<FlyingStateType> = BehaviorRelay.create<FlyingStateType>().toSerialized()
}
