package app.drone.type

import com.synetec.datastructs.ConnectedDrone
import com.synetec.pix4dmapper.common.data.drone.Drone

/**
 * Maps a [ConnectedDrone] to a [Drone.Type].
 */
object DroneTypeMapper {

    /**
     * A drone carrying a Zenmuse XT camera is reported as an Inspire 1 FLIR; any other drone
     * takes the type matching its reported drone.
     */
    @JvmStatic
    fun resolveType(connectedDrone: ConnectedDrone): Drone.Type? {
        // Compared ignoring case, so "zenmuse xt" also matches; a missing camera never counts as
        // FLIR.
        val isFlir = connectedDrone.cameraParams != null &&
            "Zenmuse XT".equals(
                connectedDrone.cameraParams?.id,
                true
            )

        return if (isFlir) {
            Drone.Type.DJI_INSPIRE_1_FLIR
        } else {
            // Non-FLIR drones take the type found for the reported drone.
            Drone.Type.getDroneType(connectedDrone.drone)
        }
    }
}
