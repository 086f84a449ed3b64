package app.missions.pictures

import io.reactivex.functions.Function

/**
 * Maps a long value to a pair where both of the pair's parameters are the long value.
 */
object LongToPairMapper : Function<Long, Pair<Long, Long>> {
    /**
     * Seeds a reduction, so a single value becomes a range from itself to itself: 5 becomes (5,
     * 5).
     */
    override fun apply(it: Long): Pair<Long, Long> {
        return Pair(it, it)
    }
}
