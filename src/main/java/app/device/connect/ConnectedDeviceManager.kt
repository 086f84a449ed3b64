package app.device.connect

import app.flight.devices.ConnectedDevices
import com.renrinix.drone.groundsdk.device.instrument.Instrument

/**
 * Observes the connected device event and perform whatever operation with it.
 */
abstract class ConnectedDeviceManager(val connectedDevices: io.reactivex.Observable<ConnectedDevices>) {
	/**
	 * Holds this manager's subscriptions.
	 */
	val disposables = io.reactivex.disposables.CompositeDisposable()

	/**
	 * Forwards the provider's instrument to the callback now and on each change
	 */
	fun fetchInstrument(provider: Instrument.Provider?, deviceClass: Class<Instrument>,
						callback: com.jakewharton.rxrelay2.Relay<Instrument>) {
		// A null provider or a missing instrument gives no callback now; the observer still
		// forwards later non-null changes.
		provider?.getInstrument(deviceClass, InstrumentObserver(callback))?.get()?.run {
			callback.accept(this)
		}
	}
}
