package app.calibration

import a0.b.j0.f
import app.drone.state.DroneEvent

/**
 * Records each event before handling it, so start() can replay the latest state when the screen
 * comes back.
 */
class CalibrationStateConsumer<T : DroneEvent.CalibrationEvent>(private val presenter: CalibrationPresenter) : f<T> {
    override fun accept(value: T) {
        presenter.lastEvent = value
        presenter.handleState(value)
    }
}
