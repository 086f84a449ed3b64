/*
 * Receives piloting-interface changes and, only for non-null values, runs a LambdaInvoker built
 * over PilotingItfFunction and the interface.
 */
package app.device.connect

import app.injection.platform.LambdaInvoker
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.pilotingitf.PilotingItf

class PilotingItfObserver(val handler: PilotingItfProviderConsumer) : Ref.Observer<PilotingItf> {
	override fun onChanged(itf: PilotingItf?) {
		val invoker = LambdaInvoker(PilotingItfFunction(this), itf)
		if (itf != null) {
			invoker.invoke()
		}
	}
}
