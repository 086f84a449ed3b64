/*
 * Observes a FirmwareManager reference and answers a Maybe with the firmware entries whose device
 * model equals the given model. On each change it asks for remote firmwares and then filters the
 * current list. A null manager or list completes the Maybe empty.
 */
package app.device.monitor

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.DeviceModel
import com.renrinix.drone.groundsdk.facility.FirmwareManager

class FirmwareListObserver(
    private val emitter: io.reactivex.MaybeEmitter<Set<FirmwareManager.Entry>>,
    private val model: DeviceModel?
) : Ref.Observer<Any?> {
    


    override fun onChanged(t: Any?) {
        val t = t as FirmwareManager?
        t?.queryRemoteFirmwares()
        val firmwares = t?.firmwares()
        if (firmwares != null) {
            val candidates = ArrayList<FirmwareManager.Entry>()

            for (firmware in firmwares) {
                val firmware = firmware as FirmwareManager.Entry
                SystemInfoSource.LOG.debug(
                    "Firmware {} found for model {}",
                    firmware.info().firmware.version,
                    firmware.info().firmware.deviceModel
                )

                // With Kotlin ==, a null model matches only entries whose own model is also null.
                if (firmware.info().firmware.deviceModel == model) {
                    candidates.add(firmware)
                }
            }

            // The set drops duplicate entries. An empty set still succeeds rather than completing.
            val availableFirmwares = candidates.toSet()

            emitter.onSuccess(availableFirmwares)

        } else {
            emitter.onComplete()
        }

    }

}
