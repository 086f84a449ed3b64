package app.mission.control;

import b.i.b.a.b_2;
import b.i.b.a.c;
import b.m.c.d;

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
    public final c<MissionState, MissionEvent> stateMachineCore = init();

    public final d<MissionState> stateSubject;

    public MissionStateMachine() {
        this.stateSubject = new b.m.c.c<MissionState>()
                .S();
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
    private c<MissionState, MissionEvent> init() {

        // Each state section below must list every event it accepts; unlisted pairs are rejected
        // when dispatched.
        b.i.b.a.d<MissionState, MissionEvent> builder = new b.i.b.a.d<>();

        // events registered through b.d.a.a.a.L keep the current state
        b_2<MissionState, MissionEvent> fromNone = builder.a(MissionState.NONE);
        // In NONE, stop requests and landing, unknown, loitering and manual flight states are
        // accepted but leave the state unchanged.
        b.d.a.a.a.L(MissionEvent.USER_STOP_MISSION, b_2.b, fromNone.a);
        b.d.a.a.a.L(MissionEvent.FLYING_STATE_GOING_TO_LAND, b_2.b, fromNone.a);
        b.d.a.a.a.L(MissionEvent.FLYING_STATE_LANDING, b_2.b, fromNone.a);
        b.d.a.a.a.L(MissionEvent.FLYING_STATE_LANDED, b_2.b, fromNone.a);
        b.d.a.a.a.L(MissionEvent.FLYING_STATE_UNKNOWN, b_2.b, fromNone.a);
        b.d.a.a.a.L(MissionEvent.FLYING_STATE_LOITERING, b_2.b, fromNone.a);
        b.d.a.a.a.L(MissionEvent.FLYING_STATE_IN_MANUAL_FLYING, b_2.b, fromNone.a);
        fromNone.a(MissionEvent.USER_START_AUTO, MissionState.AUTO_MISSION);
        fromNone.a(MissionEvent.USER_START_FREEFLIGHT, MissionState.FREEFLIGHT_MISSION);

        // An auto mission survives take-off, transit, waypoint flight and unknown readings. Any
        // loiter, landing or manual flight ends it.
        b_2<MissionState, MissionEvent> fromAutoMission = builder.a(MissionState.AUTO_MISSION);
        b.d.a.a.a.L(MissionEvent.FLYING_STATE_TAKING_OFF, b_2.b, fromAutoMission.a);
        b.d.a.a.a.L(MissionEvent.FLYING_STATE_GOING_TO_MISSION, b_2.b, fromAutoMission.a);
        b.d.a.a.a.L(MissionEvent.FLYING_STATE_IN_WAYPOINT_MISSION, b_2.b, fromAutoMission.a);
        b.d.a.a.a.L(MissionEvent.FLYING_STATE_UNKNOWN, b_2.b, fromAutoMission.a);
        // Loitering ends an auto mission here, while free flight treats loitering as a no-op.
        fromAutoMission.a(MissionEvent.FLYING_STATE_LOITERING, MissionState.NONE);
        fromAutoMission.a(MissionEvent.FLYING_STATE_GOING_TO_LAND, MissionState.NONE);
        fromAutoMission.a(MissionEvent.FLYING_STATE_LANDING, MissionState.NONE);
        fromAutoMission.a(MissionEvent.FLYING_STATE_LANDED, MissionState.NONE);
        fromAutoMission.a(MissionEvent.FLYING_STATE_IN_MANUAL_FLYING, MissionState.NONE);

        // Free flight stays active through manual, loitering and unknown states; a repeated start
        // is a no-op. Only the user can stop or pause it.
        b_2<MissionState, MissionEvent> fromFreeFlightMission =
                builder.a(MissionState.FREEFLIGHT_MISSION);
        b.d.a.a.a.L(MissionEvent.FLYING_STATE_UNKNOWN, b_2.b, fromFreeFlightMission.a);
        b.d.a.a.a.L(MissionEvent.FLYING_STATE_LOITERING, b_2.b, fromFreeFlightMission.a);
        b.d.a.a.a.L(MissionEvent.FLYING_STATE_IN_MANUAL_FLYING, b_2.b, fromFreeFlightMission.a);
        b.d.a.a.a.L(MissionEvent.USER_START_FREEFLIGHT, b_2.b, fromFreeFlightMission.a);
        fromFreeFlightMission.a(MissionEvent.USER_STOP_MISSION, MissionState.NONE);
        fromFreeFlightMission.a(MissionEvent.USER_PAUSE_MISSION, MissionState.FREEFLIGHT_MISSION_PAUSED);

        // While paused, landing and landed keep the pause, so the user must resume or stop
        // explicitly.
        b_2<MissionState, MissionEvent> fromFreeFlightMissionPaused =
                builder.a(MissionState.FREEFLIGHT_MISSION_PAUSED);
        b.d.a.a.a.L(MissionEvent.FLYING_STATE_IN_MANUAL_FLYING, b_2.b, fromFreeFlightMissionPaused.a);
        b.d.a.a.a.L(MissionEvent.FLYING_STATE_LANDING, b_2.b, fromFreeFlightMissionPaused.a);
        b.d.a.a.a.L(MissionEvent.FLYING_STATE_LANDED, b_2.b, fromFreeFlightMissionPaused.a);
        b.d.a.a.a.L(MissionEvent.FLYING_STATE_LOITERING, b_2.b, fromFreeFlightMissionPaused.a);
        b.d.a.a.a.L(MissionEvent.USER_PAUSE_MISSION, b_2.b, fromFreeFlightMissionPaused.a);
        fromFreeFlightMissionPaused.a(MissionEvent.USER_RESUME_MISSION, MissionState.FREEFLIGHT_MISSION);
        fromFreeFlightMissionPaused.a(MissionEvent.USER_STOP_MISSION, MissionState.NONE);

        return new c<>(MissionState.NONE, builder);
    }

    /**
     * An event with no transition from the current state is logged and dropped, and the state is
     * still published, so subscribers see the unchanged state.
     */
    public final void dispatch(MissionEvent event) {
        try {
            stateMachineCore.a(event);
        } catch (IllegalStateException e) {
            logger.error("State error", e);
        }
        stateSubject.accept(stateMachineCore.c());
    }
}
