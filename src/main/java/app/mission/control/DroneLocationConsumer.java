package app.mission.control;

import a0.b.j0.f;

import com.synetec.pix4dmapper.common.data.drone.DroneLocation;

/**
 * Keeps the presenter's latest drone location.
 */
public final class DroneLocationConsumer implements f {
    public final MissionPresenter presenter;

    public DroneLocationConsumer(MissionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object droneLocation) {
        presenter.droneLocation = (DroneLocation) droneLocation;
    }
}
