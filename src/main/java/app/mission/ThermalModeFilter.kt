package app.mission

import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import io.reactivex.functions.Predicate

/**
 *  Make sure the desired thermal mode (the `mode` field of this class)
 *  is actually supported by the thermal control.
 */

internal class ThermalModeFilter(private val mode: ThermalControl.Mode) : Predicate<Any> {

    /**
     * Throws ClassCastException if the upstream emits anything other than a ThermalControl; the
     * stream must be typed to that peripheral.
     */
    @Throws(Exception::class)
    override fun test(it: Any): Boolean {
        val control = it as ThermalControl
        PeripheralRetrier.logger.debug("Modes supported: {}", control.mode().availableValues)
        // Passes only when the requested mode is among the modes this control reports as
        // available.
        return control.mode().availableValues.contains(mode)
    }
}
