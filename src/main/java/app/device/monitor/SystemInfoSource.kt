package app.device.monitor

import app.flight.devices.ConnectedDevices
import app.injection.platform.GroundSdkHolder
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import java.util.concurrent.Callable
import javax.inject.Inject
import org.slf4j.LoggerFactory

class SystemInfoSource @Inject
constructor(
    val sessionManager: GroundSdkHolder,
    val connectedDevices: a0.b.s<ConnectedDevices>
) {


    class SystemInfoSupplier(
        val systemInfoSource: SystemInfoSource
    ) : Callable<a0.b.m<SystemInfo>> {
        

        override fun call(): a0.b.m<SystemInfo> {
            return a0.b.m.f(SystemInfoEmitterSource(this))
        }

    }

    companion object {

        val LOG = LoggerFactory.getLogger(SystemInfoSource::class.java)
    }

    // Deferred: the device lookup runs anew on every subscription, not when this method is called.
    fun systemInfo(): a0.b.m<SystemInfo> {
        
        val systemInfoMaybe = a0.b.m.g(SystemInfoSupplier(this))
        return systemInfoMaybe
    }

}
