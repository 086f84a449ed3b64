/*
 * Wraps a return-to-home state in a pair with false, the same pair shape ActiveStateChangeCombiner
 * takes.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.pilotingitf.Activable
import io.reactivex.functions.Function

private object ReturnHomeStatePairMapper : Function<Activable.State, Pair<Activable.State, Boolean>> {

    override fun apply(state: Activable.State): Pair<Activable.State, Boolean> {
        return Pair(state, false)
    }
}
