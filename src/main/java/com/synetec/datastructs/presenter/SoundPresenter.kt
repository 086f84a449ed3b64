/*
 * Closed set of three sound values that carry nothing beyond their constant names.
 */
package com.synetec.datastructs.presenter

enum class SoundPresenter {
    SHORT_BEEP,
    BEEP,
    OK
}
