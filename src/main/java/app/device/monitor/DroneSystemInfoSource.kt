package app.device.monitor

import app.flight.devices.ConnectedDevices
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo

class DroneSystemInfoSource(
    private val source: DeferredSystemInfo
) : a0.b.p<SystemInfo> {
    

    override fun a(emitter: a0.b.n<SystemInfo>) {
        // Only the first ConnectedDevices value is used; later changes to the device set are
        // ignored by this call.
        a0.b.k0.e.e.p0(source.manager.connectedDevices.N(1L))
            .n(object : a0.b.j0.f<Any> {
                override fun accept(connectedDevices: Any) {
                    connectedDevices as ConnectedDevices
                    val provider = connectedDevices.controller
                    // With no controller, or no SystemInfo peripheral on it, the Maybe completes
                    // empty instead of failing.
                    if (provider != null) {
                        val systemInfoPeripheral = provider.getPeripheral(SystemInfo::class.java)
                        if (systemInfoPeripheral != null) {
                            emitter.b(systemInfoPeripheral)
                            return
                        }
                    }
                    source.manager
                    emitter.a()
                }

            }, a0.b.k0.b.a.e, a0.b.k0.b.a.c)
    }

}
