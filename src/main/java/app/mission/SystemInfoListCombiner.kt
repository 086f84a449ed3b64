/*
 * Delegates each pairing of system info and firmware entry set to the owner's compareFirmware. As
 * a BiFunction it fits combineLatest or zip, which decide when it runs.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import com.renrinix.drone.groundsdk.facility.FirmwareManager
import io.reactivex.functions.BiFunction

/**
 * Combines the device's system info with the set of firmwares.
 */
internal class SystemInfoListCombiner(private val owner: FirmwareChecker) :
        BiFunction<SystemInfo, Set<FirmwareManager.Entry>,
                FirmwareChecker.FirmwareComparison>{

    override fun apply(info: SystemInfo, list: Set<FirmwareManager.Entry>): FirmwareChecker.FirmwareComparison {
        return owner.compareFirmware(info, list)
    }
}
