package app.device.monitor

import app.flight.devices.ConnectedDevices
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo

class SystemInfoEmitterSource(
    private val source: SystemInfoSource.SystemInfoSupplier
) : a0.b.p<SystemInfo> {
    

    override fun a(emitter: a0.b.n<SystemInfo>) {
        // Takes only the first ConnectedDevices emission, so the result reflects the drone present
        // at subscription time.
        a0.b.k0.e.e.p0(source.systemInfoSource.connectedDevices.N(1L))
            .n(object : a0.b.j0.f<Any> {
                override fun accept(connectedDevices: Any) {
                    val connectedDevices = connectedDevices as ConnectedDevices
                    val provider = connectedDevices.drone
                    // A missing drone or missing SystemInfo peripheral completes the Maybe empty
                    // rather than signalling an error.
                    if (provider != null) {
                        val systemInfoPeripheral = provider.getPeripheral(SystemInfo::class.java)
                        if (systemInfoPeripheral != null) {
                            emitter.b(systemInfoPeripheral)
                            return
                        }
                    }
                    source.systemInfoSource
                    emitter.a()
                }

            }, a0.b.k0.b.a.e, a0.b.k0.b.a.c)
    }

}
