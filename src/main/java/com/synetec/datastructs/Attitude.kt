package com.synetec.datastructs

/**
 * Container class for attitude data.
 *
 * @param yaw   Yaw angle.
 * @param pitch Pitch angle.
 * @param roll  Roll angle.
 * @param isYawValid Tells if [yaw] is valid.
 * @param isPitchValid Tells if [pitch] is valid.
 * @param isRollValid Tells if [roll] is valid.
 */
data class Attitude @JvmOverloads constructor(
        val yaw: Double,
        val pitch: Double,
        val roll: Double,
        val isYawValid: Boolean = true,
        val isPitchValid: Boolean = true,
        val isRollValid: Boolean = true
) {

    /**
     * Optional builder for creating an [Attitude].
     *
     * All validities start as false; they can be set individually
     * by calling the validity setter methods.
     */
    class Builder(var yaw: Double, var pitch: Double, var roll: Double) {

        /**
         * Starts false so a field counts as valid only when explicitly marked.
         */
        var isYawValid: Boolean = false
        var isPitchValid: Boolean = false
        var isRollValid: Boolean = false

        /**
         * Validities left unset stay false, yet the values passed in are kept unchanged.
         */
        fun create() = Attitude(yaw, pitch, roll, isYawValid, isPitchValid, isRollValid)

        /**
         * Attitude.Builder has all validities set to false.
         * Call this function to set yaw validity. An invalid yaw also sets the yaw value to zero.
         */
        fun setYawValidity(isYawValid: Boolean) = apply {
            // Setting true leaves the stored value as it is, so an earlier zeroing stays.
            this.isYawValid = isYawValid
            // An invalid yaw is zeroed, so two builders with invalid yaw produce equal attitudes.
            if (!isYawValid) {
                yaw = 0.0
            }
        }

        /**
         * Attitude.Builder has all validities set to false.
         * Call this function to set pitch validity. An invalid pitch also sets the pitch value to zero.
         */
        fun setPitchValidity(isPitchValid: Boolean) = apply {
            // Setting true keeps the current pitch, including a zero from an earlier invalid call.
            this.isPitchValid = isPitchValid
            if (!isPitchValid) {
                pitch = 0.0
            }
        }

        /**
         * Attitude.Builder has all validities set to false.
         * Call this function to set roll validity. An invalid roll also sets the roll value to zero.
         */
        fun setRollValidity(isRollValid: Boolean) = apply {
            // Order matters: resetting roll after marking it invalid puts a nonzero value on an
            // invalid field.
            this.isRollValid = isRollValid
            if (!isRollValid) {
                roll = 0.0
            }
        }
    }
}
