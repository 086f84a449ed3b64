/*
 * Wraps each attitude in an attitude-update drone event and posts it through the event emitter of
 * the supplier's parent.
 */
package app.mission

import app.drone.state.DroneEvent
import com.synetec.datastructs.Attitude
import io.reactivex.functions.Consumer

internal class AttitudeConsumer(private val owner: AttitudeSourceSupplier) :
        Consumer<Attitude> {

    override fun accept(t: Attitude) {
        owner.parent.eventEmitter.post(DroneEvent.DroneUpdate.AttitudeUpdate(t))
    }
}
