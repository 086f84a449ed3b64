/*
 * Combines speedometer, altimeter and compass readings into a Velocity by delegating to the owner
 * source's computeVelocity; only the compass heading is passed, not the whole compass.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.instrument.Altimeter
import com.renrinix.drone.groundsdk.device.instrument.Compass
import com.renrinix.drone.groundsdk.device.instrument.Speedometer
import com.synetec.datastructs.Velocity
import io.reactivex.functions.Function3

internal class SensorTripleCombiner(private val owner: VelocitySource) : Function3<Speedometer, Altimeter, Compass, Velocity> {
    override fun apply(t1: Speedometer, t2: Altimeter, t3: Compass): Velocity {
        return owner.source.computeVelocity(t1, t2, t3.heading)
    }
}
