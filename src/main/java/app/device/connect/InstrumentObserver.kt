/*
 * Receives instrument changes from the SDK reference and, only for non-null values, runs a
 * LambdaInvoker built over InstrumentFunction and the instrument.
 */
package app.device.connect

import app.injection.platform.LambdaInvoker
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.instrument.Instrument

class InstrumentObserver(val callback: com.jakewharton.rxrelay2.Relay<Instrument>) : Ref.Observer<Instrument> {
	override fun onChanged(instrument: Instrument?) {
		val invoker = LambdaInvoker(InstrumentFunction(this), instrument)
		if (instrument != null) {
			invoker.invoke()
		}
	}

}
