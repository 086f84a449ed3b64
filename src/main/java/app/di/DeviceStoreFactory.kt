package app.di

import app.flight.mavlink.MavlinkCommandList

/**
 * Creates a mavlink command list
 */
object DeviceStoreFactory : () -> MavlinkCommandList {
	/**
	 * Returns a new, empty list on each call.
	 */
	override fun invoke() = MavlinkCommandList()
}
