/*
 * Configures the drone's thermal control and reports drone readiness. retryWithTimeout makes a
 * peripheral stream fail with a timeout error when 5 seconds pass on the io scheduler without an
 * item, and resubscribes up to retryCount times. setThermalControlMode builds on it with zero
 * retries and takes the first ThermalControl. Any error, such as that timeout, becomes DISABLED
 * through ThermalModeFallback before ThermalModeChangeHandler sees the result.
 */
package app.mission

import app.device.monitor.DronePeripherals
import app.device.monitor.SessionManager
import app.events.api.EventPoster
import app.events.api.EventSource
import app.flight.controllers.ControllerBase
import app.drone.state.DroneEvent
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import org.slf4j.LoggerFactory
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named

internal class PeripheralRetrier @Inject
constructor(@Named(value = "io") private val ioScheduler: Scheduler,
            @Named(value = "android_main") private val mainScheduler: Scheduler,
            private val peripheralModule: DronePeripherals,
            private val connectionModule: SessionManager,
            internal val eventEmitter: EventPoster,
            internal val eventListener: EventSource) : ControllerBase() {

    fun <T : Peripheral> retryWithTimeout(observable: Observable<T>,
                                          retryCount: Long): Observable<T> {
        // The timeout applies before the first item and between later ones; with retryCount 0 the
        // first timeout error passes straight through.
        return observable.timeout(5, TimeUnit.SECONDS, ioScheduler)
                .retry(retryCount)
    }

    fun switchThermalControlMode() = logger.debug("Drone connected: setting its thermal control mode")

    /**
     * Sets the drone's thermal control to STANDARD (mode 1) or DISABLED (0) when it supports
     * that mode, and posts the resulting readiness; a drone without thermal control counts as
     * DISABLED.
     */
    fun setThermalControlMode(mode: Int): Flowable<ThermalControl.Mode> {
        // Only 1 selects STANDARD; 0, 2 or any other value selects DISABLED.
        val wanted = if (mode == 1) ThermalControl.Mode.STANDARD else ThermalControl.Mode.DISABLED
        // take(1) caps the flow at one mode; if ThermalModeFilter rejects the peripheral, the flow
        // completes empty and neither the setter nor the change handler runs.
        return retryWithTimeout(peripheralModule.present(ThermalControl::class.java), 0).take(1)
                .filter(ThermalModeFilter(wanted))
                .doOnNext(ThermalModeSetter(wanted))
                .map { wanted }
                .onErrorReturn(ThermalModeFallback)
                .doOnNext(ThermalModeChangeHandler(this))
                .toFlowable(BackpressureStrategy.LATEST)
    }

    fun onDroneDisconnected() = eventEmitter.post(DroneEvent.StatusEvent.NotReady)


    companion object {

        @JvmField
        internal val logger = LoggerFactory.getLogger(PeripheralRetrier::class.java)

    }

}
