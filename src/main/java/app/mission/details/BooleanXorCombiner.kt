/*
 * Combines two booleans with exclusive OR: true only when they differ.
 */
package app.mission.details

import io.reactivex.functions.BiFunction

class BooleanXorCombiner : BiFunction<Boolean, Boolean, Boolean> {
    override fun apply(
        prev: Boolean,
        storageChanged: Boolean
    ) = prev.xor(storageChanged)
}
