/*
 * Maps every connected-devices value to the DISABLED thermal mode, whatever that value holds.
 */
package app.mission

import app.flight.devices.ConnectedDevices
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import io.reactivex.functions.Function

internal object ThermalModeDefaulter : Function<ConnectedDevices, ThermalControl.Mode> {
    override fun apply(it: ConnectedDevices): ThermalControl.Mode {
        return ThermalControl.Mode.DISABLED
    }
}
