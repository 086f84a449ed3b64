/*
 * Wraps each computed velocity in a velocity-update drone event and posts it through the owner
 * source's event emitter.
 */
package app.mission

import app.drone.state.DroneEvent
import com.synetec.datastructs.Velocity
import io.reactivex.functions.Consumer

internal class VelocityEventForwarder(private val owner: VelocitySource) : Consumer<Velocity> {

    override fun accept(t: Velocity) {
        owner.source.eventEmitter.post(DroneEvent.DroneUpdate.VelocityUpdate(t))
    }
}
