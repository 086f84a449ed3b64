/*
 * Logs return-to-home activation errors, with stack trace, to LocationTracker's logger.
 */
package app.mission

import io.reactivex.functions.Consumer

internal object RthErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LocationTracker.LOG.error("Error while trying to activate RTH", t)
    }
}
