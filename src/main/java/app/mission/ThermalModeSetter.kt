/*
 * Logs the thermal mode given at construction and assigns it to the mode setting of each thermal
 * control it receives.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import io.reactivex.functions.Consumer

internal class ThermalModeSetter(private val mode: ThermalControl.Mode) : Consumer<ThermalControl> {

    @Throws(Exception::class)
    override fun accept(it: ThermalControl) {
        PeripheralRetrier.logger.debug("Setting camera to thermal mode: {}", mode)
        it.mode().value = mode
    }
}
