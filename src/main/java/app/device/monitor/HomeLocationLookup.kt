/*
 * Rx flat-map step that turns each Drone into a Single of its home position, read through
 * HomeLocationEmitter only on subscription.
 */
package app.device.monitor

import com.renrinix.drone.groundsdk.device.Drone

class HomeLocationLookup(
    private val pilotingState: PilotingItfStore
) : io.reactivex.functions.Function<Any, io.reactivex.Single<out Any>> {


    override fun apply(t: Any): io.reactivex.Single<out Any> {
        val drone = t as Drone
        val single = io.reactivex.Single.create(HomeLocationEmitter(this, drone))
        return single
    }
}
