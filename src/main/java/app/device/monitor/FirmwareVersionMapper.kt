/*
 * Rx mapping step that turns a SystemInfo into its firmware version; any other input fails the
 * cast.
 */
package app.device.monitor

import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo

object FirmwareVersionMapper : io.reactivex.functions.Function<Any, Any> {

    override fun apply(t: Any): Any {
        val systemInfo = t as SystemInfo
        return systemInfo.firmwareVersion
    }
}
