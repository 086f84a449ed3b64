/*
 * Turns a drone storage message into a storage state holding the available megabytes as the
 * remaining size and zero consumed.
 */
package app.mission.details

import com.synetec.libplugins.protocol.message.dronestate.DroneStorageMessage
import io.reactivex.functions.Function

object StorageMessageToState : Function<DroneStorageMessage, StorageMonitor.StorageState> {
    override fun apply(pictureTakenMessage: DroneStorageMessage): StorageMonitor.StorageState =
        StorageMonitor.StorageState(pictureTakenMessage.droneStorage.availableStorageMB, 0)
}
