package app.mission.control;

import com.github.oxo42.stateless4j.StateConfiguration;
import com.github.oxo42.stateless4j.StateMachine;
import com.jakewharton.rxrelay2.Relay;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Statemachine which is responsible for tracking state of the current mission.
 */
public class MissionStateMachine {

    public static final Logger logger = LoggerFactory.getLogger(MissionStateMachine.class);

    /**
     * User events are:
     * {@link MissionEvent#USER_START_AUTO}, {@link MissionEvent#USER_START_FREEFLIGHT},
     * {@link MissionEvent#USER_PAUSE_MISSION}, {@link MissionEvent#USER_RESUME_MISSION},
     *  {@link MissionEvent#USER_STOP_MISSION}
     *
     * The other events are flying states of the drone.
     */
    public enum MissionEvent {
        FLYING_STATE_TAKING_OFF,
        FLYING_STATE_GOING_TO_MISSION,
        FLYING_STATE_IN_WAYPOINT_MISSION,
        FLYING_STATE_IN_MANUAL_FLYING,
        FLYING_STATE_LOITERING,
        FLYING_STATE_GOING_TO_LAND,
        FLYING_STATE_LANDING,
        FLYING_STATE_LANDED,
        FLYING_STATE_UNKNOWN,
        USER_START_AUTO,
        USER_START_FREEFLIGHT,
        USER_PAUSE_MISSION,
        USER_RESUME_MISSION,
        USER_STOP_MISSION
    }

    /**
     * no default-branch; for every state there needs to be specified explicitly how the result is
     * being defined upon incoming events pair: {@link MissionState} + {@link MissionEvent}.
     */
    public enum MissionState {
        /**
         * The starting state of the machine.
         */
        NONE,
        AUTO_MISSION,
        FREEFLIGHT_MISSION,
        FREEFLIGHT_MISSION_PAUSED
    }

    /**
     * Built once at field init with the full transition table; dispatch relies on every event it
     * handles being registered for the current state.
     */
    public final StateMachine<MissionState, MissionEvent> stateMachineCore = init();

    public final Relay<MissionState> stateSubject;

    public MissionStateMachine() {
        this.stateSubject = com.jakewharton.rxrelay2.PublishRelay.<MissionState>create()
                .toSerialized();
    }

    /**
     * state-table
     * ___________________________________________
     * current               + incoming  =  results:
     * ___________________________________________
     * NONE                  + UKNOWN              NONE
     * NONE                  + LOTERING            NONE
     * NONE                  + LADING              NONE
     * NONE                  + USER_START_AUTO     AUTO_MISSION
     * NONE                  + USER_START_FREEFLIGHT  FREEFLIGHT_MISSION
     ** ___________________________________________
     * AUTO_MISSION          + TAKING_OFF          AUTO_MISSION
     * AUTO_MISSION          + GOING_TO_MISSION    AUTO_MISSION
     * AUTO_MISSION          + IN_WAYPOINT         AUTO_MISSION
     * AUTO_MISSION          + LOITERING           NONE
     * AUTO_MISSION          + GOING_TO_LAND       NONE
     * AUTO_MISSION          + LANDING             NONE
     * AUTO_MISSION          + LANDED              NONE
     * AUTO_MISSION          + IN_MANUAL_FLYING        NONE
     * AUTO_MISSION          + UKNOWN              AUTO_MISSION
     ** ___________________________________________
     * FREEFLIGHT_MISSION    + IN_MANUAL_FLYING        FREEFLIGHT_MISSION
     * FREEFLIGHT_MISSION    + USER_START_FREEFLIGHT  FREEFLIGHT_MISSION
     * FREEFLIGHT_MISSION    + LOTERING            FREEFLIGHT_MISSION
     * FREEFLIGHT_MISSION    + USER_STOP_MISSION     NONE
     * FREEFLIGHT_MISSION    + USER_PAUSE_MISSION    FREEFLIGHT_MISSION_PAUSED
     * FREEFLIGHT_MISSION    + UKNOWN              FREEFLIGHT_MISSION
     ** ___________________________________________
     * FREEFLIGHT_MISSION_PAUSED   + IN_MANUAL_FLYING         FREEFLIGHT_MISSION_PAUSED
     * FREEFLIGHT_MISSION_PAUSED   + LOTERING        FREEFLIGHT_MISSION_PAUSED
     * FREEFLIGHT_MISSION_PAUSED   + USER_PAUSE_MISSION    FREEFLIGHT_MISSION_PAUSED
     * FREEFLIGHT_MISSION_PAUSED   + LANDING        FREEFLIGHT_MISSION_PAUSED
     * FREEFLIGHT_MISSION_PAUSED   + LANDED        FREEFLIGHT_MISSION_PAUSED
     * FREEFLIGHT_MISSION_PAUSED   + USER_RESUME_MISSION    FREEFLIGHT_MISSION
     * FREEFLIGHT_MISSION_PAUSED   + USER_STOP_MISSION    NONE
     **/
    private StateMachine<MissionState, MissionEvent> init() {

        // Each state section below must list every event it accepts; unlisted pairs are rejected
        // when dispatched.
        com.github.oxo42.stateless4j.StateMachineConfig<MissionState, MissionEvent> builder = new com.github.oxo42.stateless4j.StateMachineConfig<>();

        // events registered through StateConfiguration.ignore keep the current state
        StateConfiguration<MissionState, MissionEvent> fromNone = builder.configure(MissionState.NONE);
        // In NONE, stop requests and landing, unknown, loitering and manual flight states are
        // accepted but leave the state unchanged.
        fromNone.ignore(MissionEvent.USER_STOP_MISSION);
        fromNone.ignore(MissionEvent.FLYING_STATE_GOING_TO_LAND);
        fromNone.ignore(MissionEvent.FLYING_STATE_LANDING);
        fromNone.ignore(MissionEvent.FLYING_STATE_LANDED);
        fromNone.ignore(MissionEvent.FLYING_STATE_UNKNOWN);
        fromNone.ignore(MissionEvent.FLYING_STATE_LOITERING);
        fromNone.ignore(MissionEvent.FLYING_STATE_IN_MANUAL_FLYING);
        fromNone.permit(MissionEvent.USER_START_AUTO, MissionState.AUTO_MISSION);
        fromNone.permit(MissionEvent.USER_START_FREEFLIGHT, MissionState.FREEFLIGHT_MISSION);

        // An auto mission survives take-off, transit, waypoint flight and unknown readings. Any
        // loiter, landing or manual flight ends it.
        StateConfiguration<MissionState, MissionEvent> fromAutoMission = builder.configure(MissionState.AUTO_MISSION);
        fromAutoMission.ignore(MissionEvent.FLYING_STATE_TAKING_OFF);
        fromAutoMission.ignore(MissionEvent.FLYING_STATE_GOING_TO_MISSION);
        fromAutoMission.ignore(MissionEvent.FLYING_STATE_IN_WAYPOINT_MISSION);
        fromAutoMission.ignore(MissionEvent.FLYING_STATE_UNKNOWN);
        // Loitering ends an auto mission here, while free flight treats loitering as a no-op.
        fromAutoMission.permit(MissionEvent.FLYING_STATE_LOITERING, MissionState.NONE);
        fromAutoMission.permit(MissionEvent.FLYING_STATE_GOING_TO_LAND, MissionState.NONE);
        fromAutoMission.permit(MissionEvent.FLYING_STATE_LANDING, MissionState.NONE);
        fromAutoMission.permit(MissionEvent.FLYING_STATE_LANDED, MissionState.NONE);
        fromAutoMission.permit(MissionEvent.FLYING_STATE_IN_MANUAL_FLYING, MissionState.NONE);

        // Free flight stays active through manual, loitering and unknown states; a repeated start
        // is a no-op. Only the user can stop or pause it.
        StateConfiguration<MissionState, MissionEvent> fromFreeFlightMission =
                builder.configure(MissionState.FREEFLIGHT_MISSION);
        fromFreeFlightMission.ignore(MissionEvent.FLYING_STATE_UNKNOWN);
        fromFreeFlightMission.ignore(MissionEvent.FLYING_STATE_LOITERING);
        fromFreeFlightMission.ignore(MissionEvent.FLYING_STATE_IN_MANUAL_FLYING);
        fromFreeFlightMission.ignore(MissionEvent.USER_START_FREEFLIGHT);
        fromFreeFlightMission.permit(MissionEvent.USER_STOP_MISSION, MissionState.NONE);
        fromFreeFlightMission.permit(MissionEvent.USER_PAUSE_MISSION, MissionState.FREEFLIGHT_MISSION_PAUSED);

        // While paused, landing and landed keep the pause, so the user must resume or stop
        // explicitly.
        StateConfiguration<MissionState, MissionEvent> fromFreeFlightMissionPaused =
                builder.configure(MissionState.FREEFLIGHT_MISSION_PAUSED);
        fromFreeFlightMissionPaused.ignore(MissionEvent.FLYING_STATE_IN_MANUAL_FLYING);
        fromFreeFlightMissionPaused.ignore(MissionEvent.FLYING_STATE_LANDING);
        fromFreeFlightMissionPaused.ignore(MissionEvent.FLYING_STATE_LANDED);
        fromFreeFlightMissionPaused.ignore(MissionEvent.FLYING_STATE_LOITERING);
        fromFreeFlightMissionPaused.ignore(MissionEvent.USER_PAUSE_MISSION);
        fromFreeFlightMissionPaused.permit(MissionEvent.USER_RESUME_MISSION, MissionState.FREEFLIGHT_MISSION);
        fromFreeFlightMissionPaused.permit(MissionEvent.USER_STOP_MISSION, MissionState.NONE);

        return new StateMachine<>(MissionState.NONE, builder);
    }

    /**
     * An event with no transition from the current state is logged and dropped, and the state is
     * still published, so subscribers see the unchanged state.
     */
    public final void dispatch(MissionEvent event) {
        try {
            stateMachineCore.fire(event);
        } catch (IllegalStateException e) {
            logger.error("State error", e);
        }
        stateSubject.accept(stateMachineCore.getState());
    }
}
