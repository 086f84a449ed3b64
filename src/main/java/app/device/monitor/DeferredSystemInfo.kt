/*
 * Builds, on each call, a new Maybe whose subscription work is done by a DroneSystemInfoSource
 * wrapping this object.
 */
package app.device.monitor

import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import java.util.concurrent.Callable

class DeferredSystemInfo(
    val manager: SystemInfoSource
) : Callable<io.reactivex.Maybe<SystemInfo>> {

    override fun call(): io.reactivex.Maybe<SystemInfo> {
        return io.reactivex.Maybe.create(DroneSystemInfoSource(this))
    }

}
