package app.device.monitor

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral
import io.reactivex.ObservableEmitter

/**
 * Observes a MainCamera peripheral.  This Observer will notify its onNext() via its ObservableEmitter.
 */
class MainCameraObserver<T>(private val emitter: ObservableEmitter<com.gojuno.koptional.Optional<T>>) : Ref.Observer<MainCamera> {
    /**
     * Wraps a present camera with Q0 and emits None when the peripheral is null, so
     * downstream sees absence as a value, not as termination.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(o: MainCamera?) {
        val androidPeripheral: Peripheral? = o as Peripheral?
        try {
            if (androidPeripheral != null) {
                emitter.onNext(com.gojuno.koptional.Optional.toOptional(androidPeripheral as MainCamera) as com.gojuno.koptional.Optional<T>)
            } else {
                emitter.onNext(com.gojuno.koptional.None as com.gojuno.koptional.Optional<T>)
            }
        } catch (error: Throwable) {
            DronePeripherals.LOG.error("peripheralObservable() - error {}", error)
            emitter.onError(error)
        }
    }
}
