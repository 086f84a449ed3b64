/*
 * Adapts a piloting-interface observer to a function that pushes into its handler's relay.
 */
package app.device.connect

import com.renrinix.drone.groundsdk.device.pilotingitf.PilotingItf

class PilotingItfFunction(val observer: PilotingItfObserver) : (PilotingItf) -> Unit {
	override fun invoke(itf: PilotingItf) {
		observer.handler.callback.accept(itf)
	}
}
