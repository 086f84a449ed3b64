/*
 * Fires each trigger at the shared FlyingStateMachine and returns the state it ends in, logging
 * the transition at debug level.
 */
package app.flight.state

import io.reactivex.functions.Function

/**
 * Apply flying trigger to the flying state
 */
class TriggerTransitionMapper(private val machine: FlyingStateMachine) : Function<FlyingTrigger, FlyingStatus> {
    override fun apply(trigger: FlyingTrigger): FlyingStatus {
        try {
            val oldState = machine.flyingState.state
            machine.flyingState.fire(trigger)
            FlyingStateMachine.logger.debug("Trigger {} transitions state {} -> {}", trigger, oldState, machine.flyingState.state)
        } catch (e: IllegalStateException) {
            FlyingStateMachine.logger.debug("Trigger {} - can't transition, stays in state {} ", trigger, machine.flyingState.state)
        }
        return machine.flyingState.state
    }
}
