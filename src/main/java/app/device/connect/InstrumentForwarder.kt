/*
 * On each ConnectedDevices event, has the manager fetch the connected controller's instrument of
 * the given class and forward its current and later values to the relay.
 */
package app.device.connect

import app.flight.devices.ConnectedDevices
import com.renrinix.drone.groundsdk.device.instrument.Instrument
import io.reactivex.functions.Consumer

class InstrumentForwarder(private val manager: ConnectedDeviceManager,
						  private val deviceClass: Class<Instrument>,
						  private val callback: com.jakewharton.rxrelay2.Relay<Instrument>)
	: Consumer<ConnectedDevices> {
	override fun accept(connectedDevices: ConnectedDevices) {
		manager.fetchInstrument(connectedDevices.controller, deviceClass, callback)
	}
}
