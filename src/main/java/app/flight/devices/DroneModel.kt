/*
 * Maps a groundsdk Drone.Model, optionally refined by an identifier string, to an internal model
 * that carries its own identifier and display name. Several entries share one groundsdk model, so
 * the identifier picks between them.
 */
package app.flight.devices

import com.renrinix.drone.groundsdk.device.Drone

/**
 * Internal drone model
 * @param[identifier] unique ID of the drone
 * @param[displayName] drone model display name
 * @param[model] Groundsdk parsed DroneModel
 */
enum class DroneModel(val identifier: String, val displayName: String, val model: Drone.Model) {
    ANAFI_4K("DRONE_PARROT_ANAFI", "Anafi 4k", Drone.Model.ANAFI_4K),
    ANAFI_THERMAL("DRONE_PARROT_ANAFI_THERMAL", "Anafi Thermal", Drone.Model.ANAFI_THERMAL),
    /**
     * Shares Drone.Model.ANAFI_THERMAL with ANAFI_THERMAL, so findByModel reaches it only through
     * the identifier check below.
     */
    ANAFI_THERMAL_RGB("DRONE_PARROT_ANAFI_THERMAL_RGB", "Anafi Thermal RGB", Drone.Model.ANAFI_THERMAL),
    ANAFI_MK_III("DRONE_PARROT_ANAFI_MARK_III", "Anafi USA", Drone.Model.ANAFI_UA),
    ANAFI_USA("DRONE_PARROT_ANAFI_USA", "Anafi USA", Drone.Model.ANAFI_USA);

    companion object {
        /**
         * Find the [model] [DroneModel]
         */
        fun findByModel(model: Drone.Model?, identifier: String? = null): DroneModel? {
            return when (model) {
                Drone.Model.ANAFI_4K -> ANAFI_4K
                // For a thermal model, passing ANAFI_4K's identifier yields ANAFI_THERMAL_RGB.
                // Otherwise the identifier, or ANAFI_THERMAL's when it is null, must match an
                // entry's identifier, and an unmatched one gives null.
                Drone.Model.ANAFI_THERMAL -> when (ANAFI_4K.identifier == identifier) {
                    true -> ANAFI_THERMAL_RGB
                    else -> DroneModel.values().filter { it.identifier == (identifier ?: ANAFI_THERMAL.identifier) }.firstOrNull()
                }
                // ANAFI_UA maps to ANAFI_MK_III, which shows the same display name as ANAFI_USA.
                Drone.Model.ANAFI_UA -> ANAFI_MK_III
                Drone.Model.ANAFI_USA -> ANAFI_USA
                else -> null
            }
        }
    }
}
