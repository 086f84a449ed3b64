package app.mission

import io.reactivex.functions.Consumer

/**
 * Logs cancel errors and does not rethrow them.
 */
private object ReturnHomeCancelErrorLogger : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        Loggers.logger.error("Error while trying to cancel return to home", t)
    }
}
