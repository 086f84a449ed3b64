/*
 * Combines two booleans with logical OR, for use as an RxJava BiFunction.
 */
package app.mission.details

import io.reactivex.functions.BiFunction

object BooleanOrCombiner : BiFunction<Boolean, Boolean, Boolean> {
    override fun apply(
        prev: Boolean,
        current: Boolean
    ): Boolean = prev || current
}
