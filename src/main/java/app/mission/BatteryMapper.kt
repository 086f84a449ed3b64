/*
 * Maps SDK BatteryInfo to a Battery holding just its level; BatterySupplier applies it to the
 * drone battery stream.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.instrument.BatteryInfo
import com.synetec.datastructs.Battery
import io.reactivex.functions.Function

internal object BatteryMapper : Function<BatteryInfo, Battery> {

    override fun apply(info: BatteryInfo): Battery {
        return Battery(info.batteryLevel)
    }
}
