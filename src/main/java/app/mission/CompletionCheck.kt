/*
 * The executed item index is zero-based: with 5 mission items, index 4 gives true, and a non-Int
 * value throws ClassCastException.
 */
package app.mission

import io.reactivex.functions.Function

/**
 * True once the latest item executed is the last item of the generated flight plan.
 */
internal class CompletionCheck(private val controller: MissionController) : Function<Any, Boolean> {
    override fun apply(t: Any): Boolean = t as Int == controller.mavlinkFlightPlanTransformer.missionItemCount - 1
}
