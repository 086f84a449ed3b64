package app.mission.presenter;

/**
 * Base type for events that happen in a session.
 */
public interface SessionEvent {

}
