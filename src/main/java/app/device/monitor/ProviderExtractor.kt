package app.device.monitor

import app.flight.devices.ConnectedDevices

/**
 * Maps a ConnectedDevices value to its drone, which is null when none is connected.
 */
object ProviderExtractor : io.reactivex.functions.Function<Any, Any?> {

    override fun apply(t: Any): Any? {
        return (t as ConnectedDevices).drone
    }

}
