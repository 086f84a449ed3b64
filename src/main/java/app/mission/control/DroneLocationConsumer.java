/*
 * Stores each drone location emitted by an Rx stream into the presenter's droneLocation field,
 * casting it to DroneLocation, so the presenter holds the latest one.
 */
package app.mission.control;

import io.reactivex.functions.Consumer;

import com.synetec.pix4dmapper.common.data.drone.DroneLocation;

public final class DroneLocationConsumer implements Consumer {
    public final MissionPresenter presenter;

    public DroneLocationConsumer(MissionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object droneLocation) {
        presenter.droneLocation = (DroneLocation) droneLocation;
    }
}
