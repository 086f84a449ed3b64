/*
 * Maps any list, empty or not, to true, ignoring its contents.
 */
package app.mission.details

import io.reactivex.functions.Function

object ListAlwaysTrueMapper : Function<List<*>, Boolean> {
    override fun apply(it: List<*>) = true
}
