/*
 * On each event, observes the drone's piloting interface of the given class and pushes its current
 * value; the observer reaches the relay back through this consumer.
 */
package app.device.connect

import app.flight.devices.ConnectedDevices
import com.renrinix.drone.groundsdk.device.pilotingitf.PilotingItf
import io.reactivex.functions.Consumer

class PilotingItfProviderConsumer(val deviceClass: Class<PilotingItf>,
								  val callback: com.jakewharton.rxrelay2.Relay<PilotingItf>)
	: Consumer<ConnectedDevices> {
	override fun accept(connectedDevices: ConnectedDevices) {
		connectedDevices.drone?.getPilotingItf(deviceClass, PilotingItfObserver(this))?.get()?.run {
			callback.accept(this)
		}
	}

}
