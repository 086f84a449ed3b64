/*
 * Logs thermal mode watcher errors, with stack trace, to PeripheralRetrier's logger.
 */
package app.mission

import io.reactivex.functions.Consumer

internal object ThermalModeErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        PeripheralRetrier.logger.error("Error in thermal control mode watcher", t)
    }
}
