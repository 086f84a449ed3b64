/*
 * Injected controller that takes peripherals, flying state triggers and the computation scheduler;
 * beyond what ControllerBase provides it defines only its class logger.
 */
package app.mission

import app.device.monitor.DronePeripherals
import app.flight.controllers.ControllerBase
import io.reactivex.Scheduler
import org.slf4j.LoggerFactory
import javax.inject.Inject
import javax.inject.Named

internal class PeripheralStateMonitor @Inject
constructor(peripheralModule: DronePeripherals,
            flyingStateController: FlyingStateTriggers,
            @Named("computation") scheduler: Scheduler) : ControllerBase() {


    companion object {

        internal val logger = LoggerFactory.getLogger(PeripheralStateMonitor::class.java)
    }
}
