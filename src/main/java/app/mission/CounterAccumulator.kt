package app.mission

import io.reactivex.functions.BiFunction

/**
 * Increments the counter of the previous pair and keeps the value of the current one.
 */
object CounterAccumulator : BiFunction<Any, Any, Any> {
    override fun apply(t1: Any, t2: Any): Any {
        // For example, (2, a) followed by (0, b) gives (3, b).
        with(t1 as Pair<*, *>) {
            val counter = (t2 as Pair<*, *>).second
            // The first value of the previous pair must be an Int, or this throws.
            return (t1.first as Int + 1) to counter
        }
    }
}
