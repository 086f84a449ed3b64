package app.device.monitor

import com.renrinix.drone.groundsdk.device.Drone

class HomeLocationLookup(
    private val pilotingState: PilotingItfStore
) : a0.b.j0.h<Any, Any> {


    /**
     * Wraps the drone in a Single that reads its home location when subscribed.
     */
    override fun apply(t: Any): Any {
        val drone = t as Drone
        val single = a0.b.z_2.f(HomeLocationEmitter(this, drone))
        return single
    }
}
