/*
 * Compares two rig-and-readiness pairs by their readiness flag alone.
 */
package app.takeoff

import app.device.monitor.ThermalRig
import io.reactivex.functions.BiPredicate

/**
 * BiPredicate determining if two consecutive items have the same state.
 */
object SameStateComparator :
        BiPredicate<Pair<ThermalRig, Boolean>, Pair<ThermalRig, Boolean>> {
    override fun test(
            rigAndReadinessPrevious: Pair<ThermalRig,
                    Boolean>,
            rigAndReadinessNext: Pair<ThermalRig, Boolean>
    ): Boolean {
        // The rig is ignored, so a changed rig with an unchanged flag still counts as the same;
        // distinctUntilChanged with this predicate would drop such an item.
        return rigAndReadinessPrevious.second ==
                rigAndReadinessNext.second
    }
}
