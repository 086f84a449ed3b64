/*
 * On each ConnectedDevices event, registers a PeripheralObserver on the drone's peripheral of the
 * given class, then pushes that peripheral's current value into the relay.
 */
package app.device.connect

import app.flight.devices.ConnectedDevices
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral
import io.reactivex.functions.Consumer

class PeripheralRefHandler(private val manager: ConnectedDeviceManager,
						   private val deviceClass: Class<Peripheral>,
						   private val callback: com.jakewharton.rxrelay2.Relay<Peripheral>)
	: Consumer<ConnectedDevices> {
	override fun accept(event: ConnectedDevices) {
		val peripheralRef = event.drone?.getPeripheral(deviceClass, PeripheralObserver(callback))
		// A null drone or an absent peripheral pushes nothing.
		peripheralRef?.get()?.run { callback.accept(this) }
	}
}
