package app.flight.devices

import com.synetec.datastructs.ConnectedDrone

import javax.inject.Inject

/**
 * Holder for the [ConnectedDrone] instance.
 */
class ConnectedDroneHolder @Inject constructor(){
    /**
     * Starts null, so readers must handle there being no connected drone.
     */
    var connectedDrone: ConnectedDrone? = null
}
