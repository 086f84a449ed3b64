/*
 * Handles flying state type changes for FlyingStateHandler: a new type is stored in the sender's
 * drone state and sent as a FlyingStateMessage only when it differs from the stored type.
 */
package app.drone.handlers

import app.drone.state.DroneEvent
import com.synetec.libplugins.protocol.message.dronestate.FlyingStateMessage
import io.reactivex.functions.Consumer

class FlyingStateConsumer(val handler: FlyingStateHandler) : Consumer<DroneEvent.FlyingStateEvent.FlyingStateTypeChange> {
    override fun accept(event: DroneEvent.FlyingStateEvent.FlyingStateTypeChange) {
        // The handler's droneStateSender is read at each event, so a change that arrives while it
        // is null is dropped.
        handler.droneStateSender?.let { pooledSender ->
            event.flyingStateType.let { newFlyingState ->
                if (newFlyingState != pooledSender.droneState.flyingStateType) {
                    pooledSender.droneState.flyingStateType = newFlyingState
                    pooledSender.droneStateSink.onDroneStateMessage(FlyingStateMessage(newFlyingState))
                }
            }
        }
    }
}
