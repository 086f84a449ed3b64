/*
 * Decides whether the camera rig is set up to take a photo before take-off, passing the rig
 * through unchanged alongside a readiness flag. When the thermal control reports STANDARD mode,
 * only the thermal camera is checked. Otherwise only the main camera is checked. The expected
 * photo format for each camera comes from the CameraTakeOffItem passed in.
 */
package app.takeoff

import app.device.monitor.ThermalRig
import com.gojuno.koptional.Optional
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposure
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraWhiteBalance
import io.reactivex.functions.Function

class PhotoReadyMapper constructor(
        private val formatProvider: CameraTakeOffItem
) : Function<Pair<ThermalRig, Optional<ThermalControl?>>,
        Pair<ThermalRig, Boolean>> {
    @SuppressWarnings("ComplexMethod")
    override fun apply(
            rigAndMode: Pair<ThermalRig, Optional<ThermalControl?>>
    ): Pair<ThermalRig, Boolean> {
        val rig =
                rigAndMode.first
        // An empty Optional gives null here, which makes isThermalModeOnly false and selects the
        // main camera checks.
        val thermalControl = rigAndMode.second.toNullable()
        val isThermalModeOnly = thermalControl?.mode()
                ?.value == ThermalControl.Mode.STANDARD
        val cameraNotReady: Boolean
        val mainCamera = rig.main
        // Forced false in standard thermal mode, so the main camera is then not inspected at all.
        // Otherwise any one mismatch makes it not ready: inactive camera, non-automatic exposure
        // or white balance, non-single photo mode, a format other than the picked one, a non-JPEG
        // file, or capture not allowed.
        cameraNotReady = (!isThermalModeOnly
                && (!mainCamera.isActive
                || mainCamera.exposure().mode() !=
                CameraExposure.Mode.AUTOMATIC
                || mainCamera.whiteBalance().mode() !=
                CameraWhiteBalance.Mode.AUTOMATIC
                || mainCamera.photo().mode() !=
                CameraPhoto.Mode.SINGLE
                || mainCamera.photo().format() !=
                formatProvider.pickPhotoFormat(mainCamera
                )
                || mainCamera.photo().fileFormat() !=
                CameraPhoto.FileFormat.JPEG
                || !mainCamera.canStartPhotoCapture()))

        // In standard thermal mode the thermal camera has to be ready as well
        return rig to (!cameraNotReady
                && (!isThermalModeOnly || (rig.thermal.toNullable()?.let {
            // Same checks as the main camera except white balance; a missing thermal camera yields
            // false through the elvis.
            it.isActive
                    && it.exposure().mode() ==
                    CameraExposure.Mode.AUTOMATIC
                    && it.photo().mode() ==
                    CameraPhoto.Mode.SINGLE
                    && it.photo().format() ==
                    formatProvider.pickPhotoFormat(it)
                    && it.photo().fileFormat() ==
                    CameraPhoto.FileFormat.JPEG
                    && it.canStartPhotoCapture()
        } ?: false)))
    }
}
