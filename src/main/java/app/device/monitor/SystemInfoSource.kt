/*
 * Offers the connected drone's SystemInfo peripheral as a Maybe. systemInfo defers the work to
 * SystemInfoSupplier, which builds a Maybe run by SystemInfoEmitterSource. Nothing is read until
 * subscription, and each subscriber reads the connection as it is at that moment.
 */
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
    val connectedDevices: io.reactivex.Observable<ConnectedDevices>
) {


    class SystemInfoSupplier(
        val systemInfoSource: SystemInfoSource
    ) : Callable<io.reactivex.Maybe<SystemInfo>> {
        

        override fun call(): io.reactivex.Maybe<SystemInfo> {
            return io.reactivex.Maybe.create(SystemInfoEmitterSource(this))
        }

    }

    companion object {

        /**
         * FirmwareListObserver also writes its firmware debug lines through this logger.
         */
        val LOG = LoggerFactory.getLogger(SystemInfoSource::class.java)
    }

    fun systemInfo(): io.reactivex.Maybe<SystemInfo> {
        
        val systemInfoMaybe = io.reactivex.Maybe.defer(SystemInfoSupplier(this))
        return systemInfoMaybe
    }

}
