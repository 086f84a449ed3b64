/*
 * Runs the subscription of a Maybe that reads the SystemInfo peripheral of the connected drone. It
 * reads only the first ConnectedDevices value from the SystemInfoSource held by the supplier. It
 * succeeds with the peripheral, or completes empty when there is no drone or the drone has no such
 * peripheral.
 */
package app.device.monitor

import app.flight.devices.ConnectedDevices
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo

class SystemInfoEmitterSource(
    private val source: SystemInfoSource.SystemInfoSupplier
) : io.reactivex.MaybeOnSubscribe<SystemInfo> {
    

    override fun subscribe(emitter: io.reactivex.MaybeEmitter<SystemInfo>) {
        // Later device changes don't affect this Maybe; each new subscription reads the connection
        // afresh.
        source.systemInfoSource.connectedDevices.take(1L).singleElement()
            .subscribe(object : io.reactivex.functions.Consumer<Any> {
                override fun accept(connectedDevices: Any) {
                    val connectedDevices = connectedDevices as ConnectedDevices
                    val provider = connectedDevices.drone
                    if (provider != null) {
                        val systemInfoPeripheral = provider.getPeripheral(SystemInfo::class.java)
                        if (systemInfoPeripheral != null) {
                            emitter.onSuccess(systemInfoPeripheral)
                            return
                        }
                    }
                    source.systemInfoSource
                    emitter.onComplete()
                }

            })
    }

}
