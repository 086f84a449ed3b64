/*
 * Error consumer that logs a failed return-to-home cancellation, with its Throwable, through
 * LocationTracker's logger.
 */
package app.mission

import io.reactivex.functions.Consumer

internal object ReturnHomeCancelErrorLogger : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        LocationTracker.LOG.error("Error while trying to cancel return to home", t)
    }
}
