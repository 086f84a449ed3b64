/*
 * Receives peripheral changes from the SDK reference and, only for non-null values, runs a
 * LambdaInvoker built over PeripheralFunction and the peripheral.
 */
package app.device.connect

import app.injection.platform.LambdaInvoker
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral

class PeripheralObserver(val callback: com.jakewharton.rxrelay2.Relay<Peripheral>) : Ref.Observer<Peripheral> {
	override fun onChanged(peripheral: Peripheral?) {
		val invoker = LambdaInvoker(PeripheralFunction(this), peripheral)
		if (peripheral != null) {
			invoker.invoke()
		}
	}
}
