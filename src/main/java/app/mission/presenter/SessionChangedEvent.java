package app.mission.presenter;

/**
 * The active mission session has changed.
 */
public class SessionChangedEvent implements SessionEvent {
    /**
     * The session that was active when the event was created.
     */
    public MissionSession session;
    public SessionChangedEvent(MissionSession session) {
        this.session = session;
    }
}
