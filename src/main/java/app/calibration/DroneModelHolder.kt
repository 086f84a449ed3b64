package app.calibration

import com.renrinix.drone.groundsdk.device.Drone

/**
 * Wraps a drone model so it can be passed around as a single value.
 */
class DroneModelHolder(val model: Drone.Model)
