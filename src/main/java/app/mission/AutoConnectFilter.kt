package app.mission

import io.reactivex.functions.Predicate

/**
 * Continue the connection flow only if got the USB permission.
 */
object AutoConnectFilter : Predicate<Boolean> {
    /**
     * A false grant filters the value out, so nothing downstream runs.
     */
    override fun test(t: Boolean): Boolean = t
}
