/*
 * Injected helper that builds a FirmwareComparison from a device's SystemInfo and the firmware
 * manager's entries, and turns a comparison stream into an up-to-date flag. The two mapper types
 * read the blacklist flag from SystemInfo.
 */
package app.mission

import app.device.monitor.SystemInfoSource
import app.injection.platform.FirmwareVersionParser
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import com.renrinix.drone.groundsdk.facility.FirmwareManager
import com.renrinix.drone.groundsdk.facility.firmware.FirmwareVersion
import io.reactivex.MaybeTransformer
import io.reactivex.functions.Function
import javax.inject.Inject

/**
 * Compares a device's installed firmware with the most recent one the firmware manager knows for
 * its model.
 */
class FirmwareChecker @Inject constructor(
    val firmwareModule: SystemInfoSource,
    private val parser: FirmwareVersionParser
) {
    /** Either version is null when it is unknown. */
    data class FirmwareComparison(val currentVersion: FirmwareVersion?, val mostRecentVersion: FirmwareVersion?)

    /**
     * The current version is parsed from the info's string. The most recent is the largest
     * non-null entry version, or null when the set is empty or no entry has one.
     */
    fun compareFirmware(info: SystemInfo, firmwares: Set<FirmwareManager.Entry>): FirmwareComparison =
        FirmwareComparison(info.firmwareVersion?.let { parser.parse(it) },
            firmwares.mapNotNull { it.info().firmware.version }.maxOrNull())

    /**
     * Both versions must be non-null or !! throws; an installed version equal to or above the
     * newest counts as up to date.
     */
    fun isCurrentUpToDate(comparison: FirmwareComparison): Boolean =
        comparison.currentVersion!! >= comparison.mostRecentVersion!!

    /** Whether the installed firmware is up to date; empty when a version is unknown. */
    val comparisonSource: MaybeTransformer<FirmwareComparison, Boolean> = MaybeTransformer { upstream ->
        upstream.filter { it.currentVersion != null && it.mostRecentVersion != null }.map(ThermalStateMapper(this))
    }
}

/** Whether the remote control's firmware is blacklisted. */
enum class BlacklistedFirmwareMapper : Function<SystemInfo, Boolean> {
    INSTANCE;

    override fun apply(info: SystemInfo): Boolean = info.isFirmwareBlacklisted
}

/** Whether the drone's firmware is blacklisted. */
object FirmwareBlacklistMapper : Function<SystemInfo, Boolean> {
    override fun apply(info: SystemInfo): Boolean = info.isFirmwareBlacklisted
}
