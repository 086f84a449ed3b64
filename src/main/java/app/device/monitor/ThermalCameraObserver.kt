package app.device.monitor

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import io.reactivex.ObservableEmitter

/**
 * Observes a ThermalCamera peripheral.  This Observer will notify its onNext() via its ObservableEmitter.
 */
class ThermalCameraObserver<T>(private val emitter: ObservableEmitter<b.j.a.b<T>>) : Ref.Observer<T> {
    /**
     * Null peripherals become b.j.a.a.a and present ones are wrapped by Q0, so thermal camera loss
     * is emitted rather than ending the stream.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(o: T) {
        val androidPeripheral: Peripheral? = o as Peripheral?
        try {
            if (androidPeripheral != null) {
                emitter.onNext(u.v.r.Q0(androidPeripheral as ThermalCamera) as b.j.a.b<T>)
            } else {
                emitter.onNext(b.j.a.a.a as b.j.a.b<T>)
            }
        } catch (error: Throwable) {
            DronePeripherals.LOG.error("peripheralObservable() - error {}", error)
            emitter.onError(error)
        }
    }
}
