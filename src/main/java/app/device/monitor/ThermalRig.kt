/*
 * Pairs a main camera with a thermal camera that may be absent.
 */
package app.device.monitor

import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera

data class ThermalRig
(val main: MainCamera, val thermal: com.gojuno.koptional.Optional<out ThermalCamera>)
