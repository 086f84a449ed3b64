/*
 * Copies each waypoint mission state emitted by an Rx stream into the presenter's
 * waypointMissionState field, casting it, so the presenter keeps the latest state.
 */
package app.mission.control;

import io.reactivex.functions.Consumer;

import com.synetec.datastructs.mission.WaypointMissionState;

public final class WaypointMissionStateConsumer implements Consumer {
    public final MissionPresenter presenter;

    public WaypointMissionStateConsumer(MissionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object state) {
        presenter.waypointMissionState = (WaypointMissionState) state;
    }
}
