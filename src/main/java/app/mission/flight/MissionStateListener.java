/*
 * Each prep step arrives as a call with no arguments and no result, so an implementer acts on
 * mission data it already holds.
 */
package app.mission.flight;

/**
 * Told by the mission prep as it moves on: the prep was cancelled, the drone is asked to prepare
 * the mission (after the first popup), the mission is started (after the take-off checklist).
 */
public interface MissionStateListener {
    void cancelMissionPrep();

    void runMissionPrep();

    void runMission();
}
