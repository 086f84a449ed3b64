/*
 * Runs magnetometer calibration as a dialog-style activity that acts only as the passive view for
 * a presenter. onCreate injects dependencies, builds a CalibrationPresenter around this screen,
 * and resolves the drone model from an intent extra into a DroneModelHolder that supplies texts
 * and illustrations. The lifecycle callbacks forward start, pause and reset to the presenter,
 * which in turn calls the show and hide methods to move through steps zero to three. The next
 * button carries a ButtonAction in its tag, so a click is routed back to whichever presenter call
 * the last show method chose.
 */
package com.synetec.pluginparrot2.ui.calibration

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.di.ComponentRegistry
import app.events.api.EventSource
import app.mission.MagnetometerCalibrationController
import app.injection.platform.DroneNameResolver
import app.calibration.CalibrationPresenter
import app.calibration.CalibrationScreen
import app.calibration.CalibrationView
import app.calibration.DroneModelHolder
import app.norvemex.CalibrationDialogBase
import com.renrinix.drone.groundsdk.device.Drone
import com.synetec.pluginparrot2.R
import com.synetec.pluginparrot2.ui.calibration.views.CalibrationStepsView
import javax.inject.Inject

class CalibrationActivity : CalibrationDialogBase(), CalibrationScreen {

    /**
     * Each value is stored as the next button's tag by showCalibrateButton, showDoneButton or
     * showRetryButton and read back in onButtonClick, so one button serves three purposes.
     */
    enum class ButtonAction {
        CALIBRATE, DONE, RETRY
    }

    @Inject
    lateinit var eventListener: EventSource

    @Inject
    lateinit var magnetometerCalibrationController: MagnetometerCalibrationController

    /**
     * Assigned in onCreate after the presenter is built; it supplies the description strings and
     * the model compared in the illustration methods.
     */
    private lateinit var resourcesProvider: DroneModelHolder

    lateinit var cancelButton: Button
    lateinit var nextButton: Button
    lateinit var stepsView: CalibrationStepsView
    lateinit var connectingLayout: LinearLayout
    lateinit var illustrationImageView: ImageView
    lateinit var errorImageView: ImageView
    lateinit var descriptionTextView: TextView

    lateinit var presenter: CalibrationView

    /**
     * The cast throws ClassCastException for anything that is not a CalibrationView. This is the
     * only assignment of presenter, so it must run before onResume, onPause, onDestroy or a click
     * reads it.
     */
    override fun setPresenter(presenter: Any) {
        this.presenter = presenter as CalibrationView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If connectionComponent is null, injection is skipped and reading eventListener on the
        // next statements throws UninitializedPropertyAccessException.
        ComponentRegistry.connectionComponent?.inject(this)

        // Null when the intent, its extras or the "drone_friendly_name" entry is missing; that
        // null is passed on to DroneModelHolder.
        val model = intent
            ?.extras
            ?.getString("drone_friendly_name")
            ?.let { DroneNameResolver().toDroneModel(it) }
        // The instance is not kept in a field here; the activity reaches it only through
        // presenter.
        CalibrationPresenter(this, eventListener, magnetometerCalibrationController, messageBus)
        resourcesProvider = DroneModelHolder(model)
    }

    /**
     * Invoked when the next button is clicked; the button's tag selects the action.
     */
    fun onButtonClick(view: View) {
        // A tag holding no ButtonAction, such as null before any show button method runs, matches
        // no branch, so the click does nothing.
        when (view.tag) {
            ButtonAction.CALIBRATE -> presenter.startCalibration()
            ButtonAction.DONE -> presenter.onCalibrationSucceeded()
            ButtonAction.RETRY -> presenter.retryCalibration()
        }
    }

    override fun onDestroy() {
        // The bus is disconnected and the calibration reset before super.onDestroy tears the
        // activity down.
        messageBus.disconnect()
        presenter.resetCalibration()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // This local refers to the dialog's positive button, not the nextButton field; it is
        // hidden on every resume before the presenter starts.
        val nextButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        nextButton.visibility = View.GONE

        presenter.start()
    }

    override fun onPause() {
        presenter.pause()
        super.onPause()
    }

    override fun close() {
        messageBus.disconnect()
        dialog.dismiss()
        // Finishing leads Android to call onDestroy, which disconnects the bus again and resets
        // calibration through the presenter.
        finish()
    }

    /**
     * Implementation of the UI methods in [CalibrationView]
     */
    override fun showStepOne() {
        // Steps map directly: showStepZero to showStepThree pass 0 to 3.
        stepsView.setStepNumber(1)
    }

    override fun showStepTwo() {
        stepsView.setStepNumber(2)
    }

    override fun showStepThree() {
        stepsView.setStepNumber(3)
    }

    override fun hideStepsView() {
        // INVISIBLE keeps the view's layout space, so surrounding views do not shift, unlike GONE.
        stepsView.visibility = View.INVISIBLE
    }

    override fun showStepsView() {
        stepsView.visibility = View.VISIBLE
    }

    override fun showStepZero() {
        stepsView.setStepNumber(0)
    }

    override fun showRollIllustration() {
        showIllustration()
        // The model is null when no name came with the intent, which falls to the else branch.
        val resource = if (resourcesProvider.model == Drone.Model.ANAFI_4K) {
            R.drawable.anafi_roll
        } else {
            R.drawable.anafi_roll
        }
        illustrationImageView.setImageResource(resource)
    }

    override fun showYawIllustration() {
        showIllustration()
        val resource = if (resourcesProvider.model == Drone.Model.ANAFI_4K) {
            R.drawable.anafi_yaw
        } else {
            R.drawable.anafi_yaw
        }
        illustrationImageView.setImageResource(resource)
    }

    override fun showPitchIllustration() {
        showIllustration()
        val resource = if (resourcesProvider.model == Drone.Model.ANAFI_4K) {
            R.drawable.anafi_pitch
        } else {
            R.drawable.anafi_pitch
        }
        illustrationImageView.setImageResource(resource)
    }

    override fun showDefaultIllustration() {
        showIllustration()
        val resource = if (resourcesProvider.model == Drone.Model.ANAFI_4K) {
            R.drawable.anafi_default
        } else {
            R.drawable.anafi_default
        }
        illustrationImageView.setImageResource(resource)
    }

    /**
     * Only makes the image visible; no method here hides it again.
     */
    private fun showIllustration() {
        illustrationImageView.visibility = View.VISIBLE
    }

    override fun showErrorImage() {
        errorImageView.visibility = View.VISIBLE
    }

    override fun hideErrorImage() {
        errorImageView.visibility = View.INVISIBLE
    }

    override fun showYawDescription() {
        // The string resource comes from resourcesProvider, so the text follows the model resolved
        // in onCreate.
        descriptionTextView.setText(resourcesProvider.yawDescription)
    }

    override fun showRollDescription() {
        descriptionTextView.setText(resourcesProvider.rollDescription)
    }

    override fun showPitchDescription() {
        descriptionTextView.setText(resourcesProvider.pitchDescription)
    }

    override fun showFailedDescription() {
        descriptionTextView.setText(resourcesProvider.failedDescription)
    }

    override fun showCompleteDescription() {
        descriptionTextView.setText(resourcesProvider.completeDescription)
    }

    override fun showReadyDescription() {
        descriptionTextView.setText(resourcesProvider.readyDescription)
    }

    override fun showCancelButton() {
        cancelButton.visibility = View.VISIBLE
    }

    override fun hideCancelButton() {
        cancelButton.visibility = View.INVISIBLE
    }

    override fun showCalibrateButton() {
        with(nextButton) {
            // Uses the resource id directly, while the done and retry variants resolve the string
            // with getString first.
            setText(R.string.drone_calibration_calibrate_button)
            tag = ButtonAction.CALIBRATE
            visibility = View.VISIBLE
        }
    }

    override fun showDoneButton() {
        with(nextButton) {
            text = getString(R.string.drone_calibration_done_button)
            tag = ButtonAction.DONE
            visibility = View.VISIBLE
        }
    }

    override fun showRetryButton() {
        with(nextButton) {
            text = getString(R.string.drone_calibration_retry_button)
            tag = ButtonAction.RETRY
            visibility = View.VISIBLE
        }
    }

    override fun hideNextButton() {
        // The tag is kept, so the last chosen action stays stored while the button is hidden.
        nextButton.visibility = View.INVISIBLE
    }

    override fun hideConnectingLayout() {
        connectingLayout.visibility = View.INVISIBLE
    }
}
