package com.synetec.datastructs.livephoto

/**
 * Simple state enum for live photo API
 *
 * ENABLED: indicates that the session is enabled and waiting for a starting session command
 * STARTED: indicates that the session is generating live photos (to disk and to SDK)
 * FAILED: indicates that a critical error has occurred and the session could not be started
 * DISABLED: default flag when no session is enabled or running
 */
enum class LivePhotoSessionStatus {
    /**
     * A session moves from ENABLED to STARTED on a start command; FAILED means starting did not
     * succeed.
     */
    ENABLED,
    STARTED,
    FAILED,
    DISABLED
}
