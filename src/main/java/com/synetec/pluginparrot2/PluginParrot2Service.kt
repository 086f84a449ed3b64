package com.synetec.pluginparrot2

import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import modules.core.drone.Parrot2CommandExecutorFactoryDelegate
import app.mission.DroneConnector
import modules.core.drone.controllers.FlyingStateController
import app.mission.LocationTracker
import app.mission.MissionMediaSync
import app.mission.PeripheralRetrier
import app.mission.PilotingEventPublisher
import app.mission.StorageAvailabilityMonitor
import app.mission.TelemetryController
import app.flight.controllers.FlightControllers
import app.device.connect.ModuleStarter
import app.events.api.EventSource
import app.drone.state.ConnectionEvent
import app.drone.handlers.CameraAlertHandler
import app.drone.handlers.ConnectionStateHandler
import app.drone.handlers.FlyingStateHandler
import app.drone.handlers.HomePointHandler
import app.drone.handlers.MissionHandler
import app.drone.handlers.PictureSyncHandler
import app.drone.handlers.StorageHandler
import app.drone.handlers.TelemetryHandler
import app.drone.handlers.VendorLoggingHandler
import app.di.ComponentRegistry
import app.plugin.service.PluginServiceBase
import org.slf4j.LoggerFactory

class PluginParrot2Service : PluginServiceBase() {

    companion object {
        private val logger = LoggerFactory.getLogger(PluginParrot2Service::class.java)
    }

    @Inject
    lateinit var droneSettings: FlightControllers
    @Inject
    lateinit var statusHandler: TelemetryController
    @Inject
    lateinit var commandHandler: FlyingStateController
    @Inject
    lateinit var droneProperties: StorageAvailabilityMonitor
    @Inject
    lateinit var thermalController: PeripheralRetrier
    @Inject
    lateinit var videoProcessing: MissionMediaSync
    @Inject
    lateinit var sdCardSettings: PilotingEventPublisher
    @Inject
    lateinit var droneLocationMonitor: LocationTracker
    @Inject
    lateinit var telemetryForwarder: TelemetryHandler
    @Inject
    lateinit var missionForwarder: MissionHandler
    @Inject
    lateinit var flyingStateForwarder: FlyingStateHandler
    @Inject
    lateinit var connectionForwarder: ConnectionStateHandler
    @Inject
    lateinit var mediaForwarder: PictureSyncHandler
    @Inject
    lateinit var storageForwarder: StorageHandler
    @Inject
    lateinit var gimbalForwarder: CameraAlertHandler
    @Inject
    lateinit var homePointForwarder: HomePointHandler
    @Inject
    lateinit var vendorLoggingStatusForwarder: VendorLoggingHandler
    @Inject
    lateinit var eventListener: EventSource
    @Inject
    lateinit var parrotSettings: ModuleStarter
    @Inject
    lateinit var connectionController: DroneConnector

    private val disposables = CompositeDisposable()

    val executorCommandExecutorFactoryDelegate by lazy {
        // Lazy, so the base-class dispatcher and publisher are read on first use, after the
        // service is set up.
        Parrot2CommandExecutorFactoryDelegate(internalMessageDispatcher, takeoffItemPublisher)
    }

    override fun onServiceStarted() {
        // The connection handler must be initialized before reconnect, so the first connection
        // events are forwarded.
        connectionForwarder.initialize(
            droneStateSender,
            commandServer
        )
        connectionController.reconnect()
    }

    fun stopForwarders() {
        flyingStateForwarder.disposables.dispose()
        telemetryForwarder.disposables.dispose()
        missionForwarder.disposables.dispose()
        mediaForwarder.clean()
        storageForwarder.disposables.dispose()
        gimbalForwarder.disposables.dispose()
        homePointForwarder.disposables.dispose()
        vendorLoggingStatusForwarder.disposables.dispose()
    }

    override fun onCreate() {
        super.onCreate()

        // Injection may not happen if there is no connection component. Every lateinit field used
        // below would then throw on access.
        ComponentRegistry.getConnectionComponent()?.inject(this)

        // Register for connection events, ignoring repeated events of the same kind
        disposables
                .add(eventListener
                        .listenEvents(ConnectionEvent::class)
                        .distinctUntilChanged { previous, current -> previous::class == current::class }
                        .subscribe { event ->
                            if (event is ConnectionEvent.Disconnected) {
                                // Disposed CompositeDisposables reject later additions, so
                                // forwarders stopped here cannot be reused without new containers.
                                stopForwarders()
                            }
                        }
                )

        // Thermal control listens for connection and disconnection events
        thermalController.disposables.dispose()
        // The container was disposed just above, so anything added to it is disposed at once.
        // These subscriptions never stay active.
        thermalController.disposables
                .add(thermalController.eventListener
                        .listenEvents(ConnectionEvent.Connected::class)
                        .doOnNext { logger.debug("Drone connected") }
                        .doOnNext { thermalController.switchThermalControlMode() }
                        .map {
                            // The mode is 1 when a drone is selected and 0 otherwise.
                            when {
                                it.selectedDrone != null -> true
                                else -> false
                            }
                        }
                        .map { hasSelectedDrone -> if (hasSelectedDrone) 1 else 0 }
                        .flatMap { mode -> thermalController.setThermalControlMode(mode) }
                        .subscribe(
                                { logger.debug("Thermal control mode set") },
                                { error -> logger.error("Failed to set thermal control mode", error) })
                )

        thermalController.disposables
                .add(thermalController.eventListener
                        .listenEvents(ConnectionEvent.Disconnected::class)
                        .subscribe(
                                { thermalController.onDroneDisconnected() },
                                { error -> logger.error("Failed to handle disconnection", error) })
                )
    }

    override fun onDestroy() {
        connectionController.let {
            // The Disconnected event is published after disconnecting and before the connector's
            // own subscriptions are disposed, so its subscribers still receive it.
            DroneConnector.logger.debug("Disconnect")
            it.droneConnection.disconnect()
            it.eventListener.publish(ConnectionEvent.Disconnected)
            it.disposables.dispose()
        }

        flyingStateForwarder.disposables.dispose()
        // This service's disposables are cleared after that event is published, so stopForwarders
        // also runs on the way down.
        disposables.dispose()

        super.onDestroy()
    }

}
