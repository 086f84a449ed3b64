package app.flight.state

/**
 * Through flying triggers we transition the flying state by events
 */
enum class FlyingTrigger {
    //Manual flying triggers
    TAKE_OFF,
    LANDING,
    LANDED,
    FLYING,
    WAITING,

    //Auto flying
    REACHED_ALTITUDE,
    MISSION_STARTED,
    MISSION_PAUSED,
    MISSION_STOPPED,
    REACHED_FIRST_WAYPOINT,
    REACHED_LAST_WAYPOINT,
    USER_ABORT, //done by user

    //Navigation flight
    NAVIGATING_HOME,
    NAVIGATED_HOME,
    ALTITUDE_DROPPING,
    NAVIGATE_HOME_CANCELLED,
    MISSION_ITEM_EXECUTED,

    //Background Mission tasks
    USER_PILOTING,

    //Internal use for state mapping
    UNKNOWN,
    /**
     * Internal placeholder, removed by NoneTriggerFilter.
     */
    NONE
}
