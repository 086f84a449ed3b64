package com.synetec.datastructs.takeoffItem

/**
 * TakeOff items processing states
 */
enum class TakeOffItemState() {
    /**
     * Declaration order gives each constant its ordinal, so reordering changes any ordinal-based
     * comparison or storage.
     */
    STATE_UNKNOWN,        // unknown state
    STATE_IN_PROGRESS,    // not completed item, in process
    STATE_INFO,           // special state, just informative item
    STATE_WARNING,        // needs checking by pilot
    STATE_FAILED,         // not success
    STATE_SUCCEEDED,      // success
}
