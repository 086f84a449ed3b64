package app.device.monitor

import app.flight.devices.ConnectedDevices
import com.renrinix.drone.groundsdk.facility.FirmwareManager
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe
import io.reactivex.functions.Consumer

class DroneFirmwareSource<T>(internal val owner: DroneFirmwareCallable) : MaybeOnSubscribe<Set<FirmwareManager.Entry>> {

    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: MaybeEmitter<Set<FirmwareManager.Entry>>) {
        // Looks up firmware by the drone model on every devices update; the model is null when no
        // drone is connected.
        owner.holder.connectedDevices.subscribe(
                object : Consumer<ConnectedDevices> {
                    override fun accept(devices: ConnectedDevices) {
                        val deviceName = devices.drone?.model
                        owner.holder.sessionManager.getSdk().
                            getFacility(FirmwareManager::class.java,
                                        FirmwareListObserver(emitter, deviceName))
                    }
                },
                DroneErrorForwarder(emitter)
        )
    }
}
