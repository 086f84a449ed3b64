/*
 * Adapts a peripheral observer to a function that pushes each peripheral into its relay.
 */
package app.device.connect

import com.renrinix.drone.groundsdk.device.peripheral.Peripheral

class PeripheralFunction(val observer: PeripheralObserver) : (Peripheral) -> Unit {
	override fun invoke(peripheral: Peripheral) {
		observer.callback.accept(peripheral)
	}

}
