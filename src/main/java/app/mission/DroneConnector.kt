package app.mission

import app.device.monitor.SessionManager
import app.drone.state.DroneEvent
import app.device.monitor.SystemInfoSource
import app.events.api.EventPoster
import app.flight.devices.ConnectedDroneHolder
import app.injection.platform.DroneNameResolver
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Connects to the drone system. Reconnects after the USB accessory is detached.
 * Emits appropriate events to the [eventEmitter].
 */
class DroneConnector @Inject constructor(
    val eventEmitter: EventPoster,
    private val usbController: AuthorizationRequester,
    private val connectionModule: SessionManager,
    val droneRepository: ConnectedDroneHolder,
    val connectedDroneUtils: DroneNameResolver,
    internal val firmwareModule: SystemInfoSource
) {

    /**
     * LOG is shared with the error loggers and the firmware handler in this package, so it stays
     * public and a plain static field.
     */
    companion object {
        @JvmField
        val LOG: Logger = LoggerFactory.getLogger(DroneConnector::class.java)
    }

    private var connectionDisposable: Disposable? = null
    var address: String? = null
    var deviceName: String? = null
    private val compositeDisposable = CompositeDisposable()

    /**
     * Requests the USB authorization and connects to the drone.
     */
    @Synchronized
    fun connect(address: String?, deviceName: String?) {
        // Address and name are stored before subscribing so that handlers reading them back
        // through this connector see the values of this call.
        LOG.debug("Connect({},{})", address, deviceName)
        this.address = address
        this.deviceName = deviceName

        // Clearing first drops the state and authorization subscriptions of any earlier call, so
        // repeated connects never stack duplicate handlers.
        compositeDisposable.clear()

        compositeDisposable.add(
            connectionModule.connectedDevices
                .subscribe(DroneConnectionStateHandler(this))
        )

        // The session starts only once authorization reports true. A refusal just ends the chain,
        // and an error only gets logged.
        compositeDisposable.add(
            usbController.requestAuthorization()
                .filter(AutoConnectFilter)
                .subscribe(
                    { connectionModule.start() },
                    UsbAuthorizationErrorLogger
                )
        )

        // Listen for USB detach events and reconnect after.
        connectionDisposable?.dispose()
        // On detach the session is closed before reconnect so that the next attach starts a fresh
        // session rather than reusing the closed one.
        connectionDisposable = Completable.create(usbController.rxAndroid::watchAccessoryDetach)
            .subscribe { LOG.debug("USB detached"); connectionModule.closeSession(); reconnect() }
    }

    /**
     * Closes the drone session and reports the drone disconnected; a later connect starts again.
     */
    @Synchronized
    fun disconnect() {
        connectionModule.closeSession()
        eventEmitter.post(DroneEvent.ConnectionEvent.Disconnected)
        compositeDisposable.clear()
        connectionDisposable?.dispose()
    }

    /**
     * Monitor USB attach events and start the connection when happened.
     */
    @Synchronized
    fun reconnect() {
        // The wait for the attach is added to the composite, so the clear at the start of the next
        // connect also cancels it.
        compositeDisposable.add(
            Single.create(DelayedSourceSubscriber(usbController))
                .subscribe(
                    {
                        // This reuses the last stored address and name. Because both methods
                        // synchronize on this instance, it runs after any connect in progress.
                        connect(address, deviceName)
                        LOG.debug("on Success subscribe")
                    }, AutoAuthorizationErrorLogger
                )
        )
    }
}
