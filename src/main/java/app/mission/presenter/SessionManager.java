package app.mission.presenter;

import app.mission.control.MissionHost;
import app.plugin.PluginClient;

import com.synetec.flightplanner.LansaNix;
import com.synetec.pix4dmapper.common.data.Location2D;

import io.reactivex.Flowable;

import java.io.File;

/**
 * Holds sessions and drives events on a session.
 */
public interface SessionManager {
    /** Events on a session. */
    <T extends SessionEvent> Flowable<T> observeEvents(Class<T> eventClass);

    /** The pending session, or null if there is none. */
    MissionSession getSession();

    /** Get the active session, activating the pending one if needed. */
    MissionSession getActiveSession();

    /** If no active session, activates the pending one.*/
    void ensureSession();

    /** Reload from existing directory */
    void reloadFromDir(File missionDir);

    /** Subscribes to plan updates and applies them to the active session. */
    void subscribePlans(Flowable<LansaNix> plans);

    /** Drops the active and pending sessions and the plan subscription. */
    void clear();

    /** if a mission is active, sets it location to the new center. */
    void updateCenter(Location2D center);

    /** Sets the active session and announces the change. */
    void setActiveSession(MissionSession session);

    /** Sets the pending session. */
    void setPendingSession(MissionSession session);

    /** Center of the active mission plan, or a default location. */
    Location2D getMissionCenter();

    /** Replaces the mission center in the current plan (only the mission center, not the mission as a whole) */
    void setMissionCenter2(Location2D loc);

    /** Whether the plan stored in the directory equals the active plan. */
    boolean isSameMission(File missionDir);

    /** Starts accumulating positions and photos into the active session. */
    void startTelemetry(MissionHost telemetry, PluginClient client);

    /** Resets the active session and makes it the pending one. */
    void resetSession(int altitudeOverride);

    /**
     * True only when there is an active session and it has a plan.
     */
    boolean hasLansaNix();

    /**
     * The default implementation always returns true.
     */
    boolean isReady();

    /** Makes the pending session the active one, its plan centred on the location. */
    void initSession(Location2D center);

    /** True when the active session holds a plan to fly. */
    boolean isSurveyValid();
}
