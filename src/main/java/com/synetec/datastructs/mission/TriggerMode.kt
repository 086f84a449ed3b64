package com.synetec.datastructs.mission

/**
 *  The mode that is used to trigger photos.
 *
 *  @property NOOP: no operation
 *  @property TRIGGER_ON_WAYPOINT: trigger will happen at each location
 *  @property TRIGGER_FROM_PHONE: trigger will happen on the app
 *  @property TRIGGER_FROM_COMPANION: trigger will happen on an onboard computer
 *  @property TRIGGER_BY_INTERVAL: trigger by fixed interval
 *  @property TRIGGER_BY_TIMEINTERVAL: trigger by fixed time interval
 */
enum class TriggerMode {
    /**
     * Order matters if ordinals are stored or sent; append new modes rather than reordering.
     */
    NOOP,
    TRIGGER_ON_WAYPOINT,
    TRIGGER_FROM_PHONE,
    TRIGGER_FROM_COMPANION,
    TRIGGER_BY_INTERVAL,
    TRIGGER_BY_TIMEINTERVAL
}
