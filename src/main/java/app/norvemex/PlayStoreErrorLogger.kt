/*
 * Logs one fixed warning for any error, discarding the throwable's own details.
 */
package app.norvemex

import com.synetec.libplugins.ui.NorveMexDialogActivity
import io.reactivex.functions.Consumer

/**
 * Prints a Warning with Slf4j
 */
internal object PlayStoreErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable?) = NorveMexDialogActivity.logger.warn("Failed to find Play Store for missing APK.")
}
