/*
 * Logs each thermal-control mode, posts NotReady for DISABLED and Ready for STANDARD, and posts
 * nothing for other modes or null.
 */
package app.mission

import app.drone.state.DroneEvent
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import io.reactivex.functions.Consumer

internal class ThermalModeChangeHandler(private val controller: PeripheralRetrier) :
        Consumer<ThermalControl.Mode> {

    @Throws(Exception::class)
    override fun accept(mode: ThermalControl.Mode?) {
        PeripheralRetrier.logger.debug("[ThermalControl] mode: {}", mode)
        // The mode is nullable, so the when needs the else branch; a null mode is still logged
        // just before.
        when (mode) {
            ThermalControl.Mode.DISABLED -> controller.eventEmitter.post(DroneEvent.StatusEvent.NotReady)
            ThermalControl.Mode.STANDARD -> controller.eventEmitter.post(DroneEvent.StatusEvent.Ready)
            else -> {}
        }
    }
}
