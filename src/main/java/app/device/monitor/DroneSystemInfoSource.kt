/*
 * Answers a Maybe with the SystemInfo peripheral of the connected controller. It reads the
 * controller from the first ConnectedDevices value of the manager held by DeferredSystemInfo. It
 * succeeds with the peripheral, or completes empty when there is no controller or the controller
 * lacks SystemInfo.
 */
package app.device.monitor

import app.flight.devices.ConnectedDevices
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo

class DroneSystemInfoSource(
    private val source: DeferredSystemInfo
) : io.reactivex.MaybeOnSubscribe<SystemInfo> {
    

    override fun subscribe(emitter: io.reactivex.MaybeEmitter<SystemInfo>) {
        // Only the first value is read, so device changes after it never reach this Maybe.
        source.manager.connectedDevices.take(1L).singleElement()
            .subscribe(object : io.reactivex.functions.Consumer<Any> {
                override fun accept(connectedDevices: Any) {
                    connectedDevices as ConnectedDevices
                    val provider = connectedDevices.controller
                    if (provider != null) {
                        val systemInfoPeripheral = provider.getPeripheral(SystemInfo::class.java)
                        if (systemInfoPeripheral != null) {
                            emitter.onSuccess(systemInfoPeripheral)
                            return
                        }
                    }
                    source.manager
                    emitter.onComplete()
                }

            })
    }

}
