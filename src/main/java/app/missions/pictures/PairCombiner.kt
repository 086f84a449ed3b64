package app.missions.pictures

import io.reactivex.functions.BiFunction

/**
 * Combines two Pair objects into a single Pair(first1, second2).
 */
object PairCombiner : BiFunction<Pair<Long, Long>, Pair<Long, Long>, Pair<Long, Long>> {
    /**
     * Keeps the earliest start and latest end when folded in order: (3,3) then (7,7) gives (3,7).
     */
    override fun apply(prev: Pair<Long, Long>, cur: Pair<Long, Long>): Pair<Long, Long> {
        return Pair(prev.first!!, cur.second!!)
    }
}
