/*
 * Adapts an instrument observer to a function that pushes each instrument into its relay.
 */
package app.device.connect

import com.renrinix.drone.groundsdk.device.instrument.Instrument

class InstrumentFunction(val observer: InstrumentObserver) : (Instrument) -> Unit {
	override fun invoke(instrument: Instrument) {
		observer.callback.accept(instrument)
	}
}
