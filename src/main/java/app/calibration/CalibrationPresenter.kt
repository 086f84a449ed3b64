package app.calibration

import app.drone.state.DroneEvent
import app.events.api.EventSource
import app.mission.MagnetometerCalibrationController
import app.plugin.PluginClient
import com.synetec.libplugins.protocol.command.PluginEventCommand
import org.slf4j.LoggerFactory

/**
 * Drives the calibration screen from drone calibration events and tells the plugin client when
 * calibration starts and succeeds.
 */
class CalibrationPresenter(private val view: MediaController,
                           private val eventListener: EventSource,
                           private val calibrationController: MagnetometerCalibrationController,
                           private val rxPluginClient: PluginClient) : CalibrationView {

    private val disposables = io.reactivex.disposables.CompositeDisposable()
    var lastEvent: DroneEvent.CalibrationEvent? = null

    init {
        // Registers with the view at construction, so the view can call back before start() runs.
        view.setPresenter(this)
    }

    /**
     * Reports success before disposing, then drops the event subscription and closes the screen.
     */
    override fun onCalibrationSucceeded() {
        rxPluginClient.sendCommand(PluginEventCommand("calibrate_magnetometer_succeeded"))
        calibrationController.dispose()
        disposables.clear()
        view.close()
    }

    /**
     * Unlike cancel, this leaves the screen open and ready for a new attempt.
     */
    override fun resetCalibration() {
        calibrationController.reset()
        calibrationController.dispose()
        disposables.clear()
    }

    override fun retryCalibration() {
        startCalibration();
    }

    override fun cancelCalibration() {
        calibrationController.reset()
        calibrationController.dispose()
        disposables.clear()
        view.close()
    }

    /**
     * Each branch sets every indicator it relies on, so the screen is correct whatever state came
     * before.
     */
    fun handleState(state: DroneEvent.CalibrationEvent) {
        when (state) {
            is DroneEvent.CalibrationEvent.CalibrationProgress -> {
                // Calibration step, by ordinal of the state's value
                when (state.calibrating.ordinal) {
                    // Ordinals 0 to 2 stand for the three axes in turn; any other ordinal leaves
                    // the view as it is.
                    0 -> {
                        view.hideSuccessIcon()
                        view.showAxisProgress()
                        view.showFirstAxisAnimation()
                        view.highlightFirstAxis()
                        view.hideSuccessMessage()
                        view.hideErrorMessage()
                        view.hideRetryButton()
                        view.showFirstAxisInstructions()
                    }
                    1 -> {
                        view.hideSuccessIcon()
                        view.showAxisProgress()
                        view.showSecondAxisAnimation()
                        view.highlightSecondAxis()
                        view.hideSuccessMessage()
                        view.hideErrorMessage()
                        view.hideRetryButton()
                        view.showSecondAxisInstructions()
                    }
                    2 -> {
                        view.hideSuccessIcon()
                        view.showAxisProgress()
                        view.showThirdAxisAnimation()
                        view.highlightThirdAxis()
                        view.hideSuccessMessage()
                        view.hideErrorMessage()
                        view.hideRetryButton()
                        view.showThirdAxisInstructions()
                    }
                }
            }
            is DroneEvent.CalibrationEvent.CalibrationSuccess -> {
                view.hideErrorMessage()
                view.showSuccessIcon()
                view.hideRetryButton()
                view.showSuccessAnimation()
                view.hideAxisProgress()
                view.showSuccessMessage()
                view.showDoneButton()
            }
            is DroneEvent.CalibrationEvent.CalibrationFailed -> {
                // A failure closes the screen without sending any plugin event.
                view.close()
            }
            is DroneEvent.CalibrationEvent.CalibrationIdle -> {
                view.hideSuccessIcon()
                view.showIdleAnimation()
                view.resetAxisIndicators()
                view.hideAxisProgress()
                view.hideSuccessMessage()
                view.hideErrorMessage()
                view.showRetryButton()
                view.showIdleInstructions()
            }
        }
    }

    override fun start() {
        // Clears any earlier subscription first, so calling start() again never leaves two
        // consumers updating the view.
        disposables.clear()
        val subscription = eventListener.eventsOfType(DroneEvent.CalibrationEvent::class)
                .distinctUntilChanged()
                .subscribe(CalibrationStateConsumer(this))
        disposables.add(subscription)

        // Replays the last known event so a restarted screen shows the current step; with no event
        // yet, the intro is shown.
        val event = lastEvent
        if (event != null) handleState(event)
        else {
            view.hideSuccessIcon()
            view.showIntroAnimation()
            view.hideAxisProgress()
            view.showIntroInstructions()
            view.hideSuccessMessage()
            view.hideErrorMessage()
            view.hideRetryButton()
        }
    }

    override fun pause() {}

    override fun startCalibration() {
        // Disposes any earlier run before reporting a new start, so a retry does not leave the
        // previous run active.
        calibrationController.dispose()
        rxPluginClient.sendCommand(PluginEventCommand("calibrate_magnetometer_started"))
        calibrationController.startCalibration()
    }

    companion object {
        private val logger = LoggerFactory.getLogger(CalibrationPresenter::class.java)
    }
}
