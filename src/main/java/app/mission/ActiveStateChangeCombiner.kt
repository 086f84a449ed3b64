package app.mission

import com.renrinix.drone.groundsdk.device.pilotingitf.Activable
import io.reactivex.functions.BiFunction

/**
 * Used as a scan step: the Boolean in the result tells whether the state just before this one was
 * ACTIVE. For example, the pair ACTIVE then IDLE gives (IDLE, true).
 */
private object ActiveStateChangeCombiner : BiFunction<Pair<Activable.State, Boolean>, Pair<Activable.State, Boolean>, Pair<Activable.State, Boolean>> {

    // Pairs the current state with whether the previous state was active
    override fun apply(prev: Pair<Activable.State, Boolean>, current: Pair<Activable.State, Boolean>): Pair<Activable.State, Boolean> {
        return Pair(current.first, prev.first == Activable.State.ACTIVE)
    }
}
