package app.flight.state

import com.github.oxo42.stateless4j.StateConfiguration
import com.github.oxo42.stateless4j.StateMachine
import com.github.oxo42.stateless4j.StateMachineConfig

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Tracks detailed flight status from incoming triggers.
 */
class FlyingStateMachine {
    /**
     * State machine of the detailed [FlyingStatus], driven by [FlyingTrigger]s.
     */
    val flyingState: StateMachine<FlyingStatus, FlyingTrigger>

    init {
        val builder = StateMachineConfig<FlyingStatus, FlyingTrigger>()
        // UNKNOWN is the starting state, so it must accept any trigger that shows what the drone
        // is already doing.
        with(builder.configure(FlyingStatus.UNKNOWN)) {
            initConfig(this)
            permit(FlyingTrigger.FLYING, FlyingStatus.IN_MANUAL_FLYING)
            permit(FlyingTrigger.WAITING, FlyingStatus.LOITERING)
            permit(FlyingTrigger.TAKE_OFF, FlyingStatus.GENERIC_TAKING_OFF)
            permit(FlyingTrigger.MISSION_STARTED, FlyingStatus.GOING_TO_MISSION)
        }
        with(builder.configure(FlyingStatus.GENERIC_TAKING_OFF)) {
            initConfig(this)
            // Repeated TAKE_OFF events keep the state instead of throwing.
            ignore(FlyingTrigger.TAKE_OFF)
            permit(FlyingTrigger.WAITING, FlyingStatus.LOITERING)
            permit(FlyingTrigger.FLYING, FlyingStatus.IN_MANUAL_FLYING)
            // A mission started during a manual take-off is treated as an automatic take-off.
            permit(FlyingTrigger.MISSION_STARTED, FlyingStatus.AUTO_TAKING_OFF)
        }
        with(builder.configure(FlyingStatus.AUTO_TAKING_OFF)) {
            // During an automatic take-off, manual-flight and landing events are ignored. Only
            // REACHED_ALTITUDE leads on to the mission.
            ignore(FlyingTrigger.TAKE_OFF)
            ignore(FlyingTrigger.LANDED)
            ignore(FlyingTrigger.FLYING)
            ignore(FlyingTrigger.ALTITUDE_DROPPING)
            ignore(FlyingTrigger.WAITING)
            permit(FlyingTrigger.REACHED_ALTITUDE, FlyingStatus.GOING_TO_MISSION)
        }
        with(builder.configure(FlyingStatus.GOING_TO_MISSION)) {
            initConfig(this)
            permit(FlyingTrigger.REACHED_FIRST_WAYPOINT, FlyingStatus.IN_WAYPOINT_MISSION)
            permit(FlyingTrigger.USER_PILOTING, FlyingStatus.LOITERING)
        }
        with(builder.configure(FlyingStatus.IN_WAYPOINT_MISSION)) {
            initConfig(this)
            permit(FlyingTrigger.REACHED_LAST_WAYPOINT, FlyingStatus.GOING_TO_LAND)
            // The mission stopped (the pilot's sticks or an abort) leaves the drone hovering.
            permit(FlyingTrigger.USER_PILOTING, FlyingStatus.LOITERING)
        }
        // There is no initConfig here, so only the triggers listed below are handled in this
        // state.
        with(builder.configure(FlyingStatus.GOING_TO_LAND)) {
            permit(FlyingTrigger.ALTITUDE_DROPPING, FlyingStatus.LANDING)
            // If the user takes the sticks while returning, the state becomes LOITERING.
            addOverrides(FlyingTrigger.USER_PILOTING, FlyingStatus.LOITERING)
            ignore(FlyingTrigger.WAITING)
            ignore(FlyingTrigger.REACHED_ALTITUDE)
        }
        with (builder.configure(FlyingStatus.LANDING)) {
            initConfig(this)
            addOverrides(FlyingTrigger.USER_PILOTING, FlyingStatus.LOITERING)
            // WAITING while landing means the landing was stopped and the drone is hovering, so
            // the state becomes manual flying.
            permit(FlyingTrigger.WAITING, FlyingStatus.IN_MANUAL_FLYING)
            permit(FlyingTrigger.TAKE_OFF, FlyingStatus.GENERIC_TAKING_OFF)
            permit(FlyingTrigger.MISSION_STARTED, FlyingStatus.AUTO_TAKING_OFF)
        }
        with(builder.configure(FlyingStatus.LANDED)) {
            initConfig(this)
            // A mission-stop event arriving after touchdown is ignored.
            ignore(FlyingTrigger.MISSION_STOPPED)
            permit(FlyingTrigger.TAKE_OFF, FlyingStatus.GENERIC_TAKING_OFF)
            permit(FlyingTrigger.MISSION_STARTED, FlyingStatus.AUTO_TAKING_OFF)
        }
        with (builder.configure(FlyingStatus.LOITERING)) {
            initConfig(this)
            // User input while loitering is already the expected case, so the state stays as it
            // is.
            ignore(FlyingTrigger.USER_PILOTING)
            permit(FlyingTrigger.FLYING, FlyingStatus.IN_MANUAL_FLYING)
            permit(FlyingTrigger.MISSION_STARTED, FlyingStatus.AUTO_TAKING_OFF)
        }
        with (builder.configure(FlyingStatus.IN_MANUAL_FLYING)) {
            initConfig(this)
            permit(FlyingTrigger.TAKE_OFF, FlyingStatus.GENERIC_TAKING_OFF)
            permit(FlyingTrigger.MISSION_STARTED, FlyingStatus.AUTO_TAKING_OFF)
        }
        // The start state must match the configured UNKNOWN entry.
        flyingState = StateMachine(FlyingStatus.UNKNOWN, builder)
    }

    /**
     * Transitions common to most states: the drone reported landing or landed, or in an unknown
     * state, and a return home leads to landing. These are dynamic permits, so the state that
     * is their target accepts them too and stays as it is. The altitude trigger only matters
     * during an automatic take-off and is ignored.
     */
    private fun initConfig(config: StateConfiguration<FlyingStatus, FlyingTrigger>) {
        config.permitDynamic(FlyingTrigger.LANDING) { FlyingStatus.LANDING }
        config.permitDynamic(FlyingTrigger.LANDED) { FlyingStatus.LANDED }
        config.permitDynamic(FlyingTrigger.UNKNOWN) { FlyingStatus.UNKNOWN }
        config.permit(FlyingTrigger.NAVIGATING_HOME, FlyingStatus.GOING_TO_LAND)
        config.ignore(FlyingTrigger.REACHED_ALTITUDE)
    }

    /**
     * The user overriding an automatic return or landing: the user's trigger, or the return home
     * being cancelled, leads to [status].
     */
    private fun StateConfiguration<FlyingStatus, FlyingTrigger>.addOverrides(trigger: FlyingTrigger, status: FlyingStatus) {
        permit(trigger, status)
        permit(FlyingTrigger.NAVIGATE_HOME_CANCELLED, status)
    }

    companion object {
        val logger: Logger = LoggerFactory.getLogger(FlyingStateMachine::class.java)!!
    }
}
