/*
 * Maps any error to DISABLED; setThermalControlMode uses it so that a missing or timed-out thermal
 * control reads as disabled.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import io.reactivex.functions.Function

internal object ThermalModeFallback : Function<Throwable, ThermalControl.Mode> {

    override fun apply(it: Throwable): ThermalControl.Mode {
        return ThermalControl.Mode.DISABLED
    }
}
