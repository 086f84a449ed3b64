/*
 * Maps a firmware comparison to a Boolean through the owner's isCurrentUpToDate check.
 */
package app.mission

import io.reactivex.functions.Function

internal class ThermalStateMapper(private val owner: FirmwareChecker) : Function<FirmwareChecker.FirmwareComparison, Boolean> {

    override fun apply(t: FirmwareChecker.FirmwareComparison): Boolean {
        return owner.isCurrentUpToDate(t)
    }
}
