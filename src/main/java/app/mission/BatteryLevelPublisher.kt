/*
 * Posts each Battery it receives as a BatteryControllerUpdate on the emitter of the telemetry
 * controller reached through its BatteryStreamSupplier owner.
 */
package app.mission

import app.drone.state.DroneEvent
import com.synetec.datastructs.Battery
import io.reactivex.functions.Consumer

class BatteryLevelPublisher(private val owner: BatteryStreamSupplier) : Consumer<Battery> {

    override fun accept(battery: Battery) {
        owner.telemetryController.eventEmitter.post(DroneEvent.DroneUpdate.BatteryControllerUpdate(battery))
    }
}
