/*
 * Pairs an error code with a product message; built with no arguments it carries NO_ERROR, which
 * hasError treats as the absence of an error.
 */
package com.synetec.datastructs

class ErrorDescriptor @JvmOverloads constructor(
        val errorCode: ErrorCode = ErrorCode.NO_ERROR,
        val productMessage: String = "") {

    fun hasCode(errorCode: ErrorCode): Boolean {
        // Identity comparison gives the same result as equality here, because each enum constant
        // is a single instance.
        return this.errorCode === errorCode
    }

    fun hasError(): Boolean {
        return errorCode !== ErrorCode.NO_ERROR
    }

    override fun toString(): String {
        return "Error: ${errorCode.name} - $productMessage"
    }

    enum class ErrorCode {
        CONNECTION,
        BATTERY_LEVEL,
        MISSION_GENERATE,
        MISSION_START,
        MISSION_FINISH,
        CAMERA_SETUP,
        PICTURE_TAKE,
        PICTURE_SYNC,
        VIDEO_STREAM,
        STORAGE,
        SDK_SIDE,
        NO_ERROR,
        FAILED,
    }
}
