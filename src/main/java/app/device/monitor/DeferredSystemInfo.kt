package app.device.monitor

import java.util.concurrent.Callable

class DeferredSystemInfo(
    val manager: SystemInfoSource
) : Callable<Any> {

    /**
     * Each call builds a new DroneSystemInfoSource, so the lookup is deferred until subscription.
     */
    override fun call(): Any {
        return io.reactivex.Maybe.create(DroneSystemInfoSource(this))
    }

}
