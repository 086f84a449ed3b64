/*
 * Singleton error consumer that only logs the failure message at debug level through
 * DroneConnector.LOG and rethrows nothing.
 */
package app.mission

import io.reactivex.functions.Consumer

/**
 * Logs a failed USB authorization request of the reconnection timer; the timer asks again.
 */
internal object AuthorizationErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        DroneConnector.LOG.debug("USB authorization not granted yet: {}", t.message)
    }
}
