/*
 * True when a storage state reports any nonzero consumed size, negative included.
 */
package app.mission.details

import io.reactivex.functions.Function

object StorageConsumedCheck : Function<StorageMonitor.StorageState, Boolean> {
    override fun apply(storage: StorageMonitor.StorageState) = storage.consumedSize != 0
}
