package com.synetec.datastructs.drone

/**
 * Accessory kind.
 */
enum class AccessoryType {
    /**
     * Drone remote controller accessory.
     */
    REMOTE_CONTROLLER,

    /**
     * Parrot Sequoia multispectral camera
     */
    SEQUOIA;
}
