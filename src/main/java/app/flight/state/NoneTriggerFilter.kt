/*
 * RxJava predicate that passes every trigger except NONE, for use with filter.
 */
package app.flight.state

import io.reactivex.functions.Predicate

/**
 * Filters out [FlyingTrigger.NONE] triggers.
 */
object NoneTriggerFilter : Predicate<FlyingTrigger> {
    override fun test(t: FlyingTrigger): Boolean = t != FlyingTrigger.NONE
}
