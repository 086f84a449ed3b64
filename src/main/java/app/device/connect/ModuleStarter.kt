package app.device.connect

import app.device.monitor.DronePeripherals
import app.device.monitor.InstrumentRepository
import app.device.monitor.MediaStoreSource
import app.device.monitor.PilotingItfStore
import javax.inject.Inject

class ModuleStarter @Inject constructor(
		private val instrumentModule: InstrumentRepository,
		private val peripheralModule: DronePeripherals,
		private val pilotingModule: PilotingItfStore,
		private val mediaStoreModule: MediaStoreSource
) {
	/**
	 * Calls clear() on each module's disposables and closes the media store, in this order.
	 */
	fun start() {
		instrumentModule.disposables.clear()
		peripheralModule.disposables.clear()
		pilotingModule.disposables.clear()
		mediaStoreModule.close()
	}
}
