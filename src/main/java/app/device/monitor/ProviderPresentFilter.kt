package app.device.monitor

import app.flight.devices.ConnectedDevices

/**
 * Rx filter that passes a ConnectedDevices value only when it holds a drone.
 */
object ProviderPresentFilter : io.reactivex.functions.Predicate<Any> {


    override fun test(t: Any): Boolean {
        val connectedDevices = t as ConnectedDevices
        return connectedDevices.drone != null
    }

}
