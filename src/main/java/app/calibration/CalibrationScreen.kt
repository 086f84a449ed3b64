/*
 * The view side of calibration. The presenter changes the screen only through these calls, moving
 * it through steps zero to three and swapping the illustration, description, error image and
 * buttons for each axis and outcome.
 */
package app.calibration

/**
 * What the calibration presenter shows on the calibration screen.
 */
interface CalibrationScreen {
    /**
     * Typed Any, so the view casts it to the presenter it expects.
     */
    fun setPresenter(presenter: Any)
    fun close()
    fun showStepZero()
    fun showStepOne()
    fun showStepTwo()
    fun showStepThree()
    fun hideStepsView()
    fun showStepsView()
    fun showRollIllustration()
    fun showYawIllustration()
    fun showPitchIllustration()
    fun showDefaultIllustration()
    fun showErrorImage()
    fun hideErrorImage()
    fun showYawDescription()
    fun showRollDescription()
    fun showPitchDescription()
    fun showFailedDescription()
    fun showCompleteDescription()
    fun showReadyDescription()
    fun showCancelButton()
    fun hideCancelButton()
    fun showCalibrateButton()
    fun showDoneButton()
    fun showRetryButton()
    fun hideNextButton()
    fun hideConnectingLayout()
}
