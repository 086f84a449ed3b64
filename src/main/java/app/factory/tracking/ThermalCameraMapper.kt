package app.factory.tracking

import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import io.reactivex.functions.Function

/**
 * Function mapping a {@link ThermalCamera} to itself.
 */
internal object ThermalCameraMapper : Function<ThermalCamera, ThermalCamera> {
	/**
	 * Returns the same camera unchanged, so the stream keeps the thermal camera instance as
	 * emitted.
	 */
	override fun apply(camera: ThermalCamera): ThermalCamera {
		return camera
	}
}
