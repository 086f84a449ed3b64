package app.mission

import io.reactivex.functions.Consumer

/**
 * Log errors from auto authorization asking
 */
object AutoAuthorizationErrorLogger : Consumer<Throwable> {
    /**
     * The throwable itself is not logged, only the fact of failure.
     */
    override fun accept(t: Throwable) {
        DroneConnector.LOG.debug("error which auto authorization asking")
    }
}
