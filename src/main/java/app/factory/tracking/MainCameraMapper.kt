package app.factory.tracking

import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import io.reactivex.functions.Function

/**
 * Function mapping a {@link MainCamera} to itself.
 */
internal object MainCameraMapper : Function<MainCamera, MainCamera> {
	/**
	 * Returns the same camera unchanged, keeping the emitted main camera instance as is.
	 */
	override fun apply(camera: MainCamera): MainCamera {
		return camera
	}
}
