/*
 * Debug-logs each return-to-home activation state through LocationTracker's logger, as an Rx side
 * effect.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.pilotingitf.Activable
import io.reactivex.functions.Consumer

internal object ReturnHomeStateLogger : Consumer<Activable.State> {

    override fun accept(state: Activable.State) {
        LocationTracker.LOG.debug("return to home state: {}", state)
    }
}
