package app.device.monitor

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import io.reactivex.ObservableEmitter

/**
 * Observes a ThermalCamera peripheral.  This Observer will notify its onNext() via its ObservableEmitter.
 */
class ThermalCameraObserver<T>(private val emitter: ObservableEmitter<com.gojuno.koptional.Optional<T>>) : Ref.Observer<ThermalCamera> {
    /**
     * Null peripherals become None and present ones are wrapped by Q0, so thermal camera loss
     * is emitted rather than ending the stream.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(o: ThermalCamera?) {
        val androidPeripheral: Peripheral? = o as Peripheral?
        try {
            if (androidPeripheral != null) {
                emitter.onNext(com.gojuno.koptional.Optional.toOptional(androidPeripheral as ThermalCamera) as com.gojuno.koptional.Optional<T>)
            } else {
                emitter.onNext(com.gojuno.koptional.None as com.gojuno.koptional.Optional<T>)
            }
        } catch (error: Throwable) {
            DronePeripherals.LOG.error("peripheralObservable() - error {}", error)
            emitter.onError(error)
        }
    }
}
