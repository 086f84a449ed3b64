/*
 * Consumer that tells each manual copter piloting interface it receives to take off.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf
import io.reactivex.functions.Consumer

internal object TakeOffAction : Consumer<ManualCopterPilotingItf> {
    override fun accept(itf: ManualCopterPilotingItf) {
        itf.takeOff()
    }
}
