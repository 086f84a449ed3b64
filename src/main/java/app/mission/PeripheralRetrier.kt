package app.mission

import app.device.monitor.DronePeripherals
import app.device.monitor.SessionManager
import app.events.api.EventPoster
import app.events.api.EventSource
import app.flight.controllers.ControllerBase
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import org.slf4j.LoggerFactory
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named

/**
 * Shared helper for peripheral streams: it bounds each emission wait and resubscribes after
 * failures.
 */
internal class PeripheralRetrier @Inject
constructor(@Named(value = "io") private val ioScheduler: Scheduler,
            @Named(value = "android_main") private val mainScheduler: Scheduler,
            private val peripheralModule: DronePeripherals,
            private val connectionModule: SessionManager,
            private val eventEmitter: EventPoster,
            private val eventListener: EventSource) : ControllerBase() {

    private val disposables = CompositeDisposable()

    // A silence longer than 5 seconds raises a timeout on the io scheduler. The stream is then
    // resubscribed up to retryCount times, and errors after that go downstream. A retryCount of 0
    // gives no retry.
    fun <T : Peripheral> retryWithTimeout(observable: Observable<T>,
                                          retryCount: Long): Observable<T> {
        return observable.timeout(5, TimeUnit.SECONDS, ioScheduler)
                .retry(retryCount)
    }


    companion object {

        private val logger = LoggerFactory.getLogger(PeripheralRetrier::class.java)

    }

}
