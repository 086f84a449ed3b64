package app.factory.tracking

import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import io.reactivex.functions.Consumer

/**
 * Ignores the emitted stream server and thermal flag
 */
internal object StreamStateConsumer : Consumer<Pair<StreamServer, Boolean>> {
	/**
	 * Does nothing with the pair; it only gives the subscription a success handler.
	 */
	override fun accept(server: Pair<StreamServer, Boolean>) {

	}
}
