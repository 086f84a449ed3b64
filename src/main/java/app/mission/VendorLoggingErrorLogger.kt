/*
 * Logs vendor logging stream errors, with stack trace, under UserAccountPrivacyManager's logger.
 */
package app.mission

import io.reactivex.functions.Consumer

internal object VendorLoggingErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        UserAccountPrivacyManager.LOGGER.error("error with vendor logging module", t)
    }
}
