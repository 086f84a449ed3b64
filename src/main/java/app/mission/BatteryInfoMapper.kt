/*
 * Converts an SDK BatteryInfo into the app's Battery, carrying over the battery level and nothing
 * else.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.instrument.BatteryInfo
import com.synetec.datastructs.Battery
import io.reactivex.functions.Function

internal object BatteryInfoMapper : Function<BatteryInfo, Battery> {

    override fun apply(info: BatteryInfo): Battery {
        return Battery(info.batteryLevel)
    }
}
