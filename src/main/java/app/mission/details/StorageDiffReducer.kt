package app.mission.details

import io.reactivex.functions.BiFunction

// Keeps the current remaining size and records how much was consumed since the previous state
object StorageDiffReducer : BiFunction<StorageMonitor.StorageState, StorageMonitor.StorageState, StorageMonitor.StorageState> {
    /**
     * Consumed is previous minus current remaining, e.g. 500 then 480 gives 20. The value is
     * negative if free storage grew.
     */
    override fun apply(prev: StorageMonitor.StorageState, current: StorageMonitor.StorageState) =
        StorageMonitor.StorageState(current.remainsSize, prev.remainsSize - current.remainsSize)
}
