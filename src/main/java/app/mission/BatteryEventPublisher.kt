/*
 * Side effect used by BatterySupplier: posts each drone battery reading as a BatteryDroneUpdate
 * through the supplier owner's event emitter.
 */
package app.mission

import app.drone.state.DroneEvent
import com.synetec.datastructs.Battery
import io.reactivex.functions.Consumer

class BatteryEventPublisher(private val supplier: BatterySupplier) : Consumer<Battery> {

    override fun accept(battery: Battery) {
        supplier.owner.eventEmitter.post(DroneEvent.DroneUpdate.BatteryDroneUpdate(battery))
    }
}
