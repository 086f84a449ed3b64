/*
 * Passes only events in which both a drone and a controller are present.
 */
package app.di

import app.flight.devices.ConnectedDevices
import io.reactivex.functions.Predicate

internal object ConnectedDeviceFilter : Predicate<ConnectedDevices> {
	override fun test(event: ConnectedDevices)
			= event.drone != null && event.controller != null
}
