package app.flight.mavlink

/**
 * Yaw control modes.
 */
enum class YawMode {
    /**
     * How heading is set while moving between points.
     */
    ABSOLUTE,
    CONTINUE,
    ROI
}
