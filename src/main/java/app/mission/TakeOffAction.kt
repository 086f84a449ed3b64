package app.mission

import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf
import io.reactivex.functions.Consumer

/**
 * Requests takeoff on every interface received.
 */
private object TakeOffAction : Consumer<ManualCopterPilotingItf> {
    override fun accept(itf: ManualCopterPilotingItf) {
        itf.takeOff()
    }
}
