package app.mission

import com.synetec.datastructs.DroneStorage
import io.reactivex.functions.BiPredicate

/**
 * Treats storages with the same available size as equal.
 */
object StorageEqualityChecker : BiPredicate<Any,Any> {
    /**
     * Only the available size is compared, so other field changes count as no change and get
     * suppressed.
     */
    override fun test(t1: Any, t2: Any): Boolean {
        return (t1 as DroneStorage).availableStorageMB == (t2 as DroneStorage).availableStorageMB
    }
}
