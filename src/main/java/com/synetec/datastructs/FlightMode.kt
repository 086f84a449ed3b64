/*
 * Enumerates flight modes, decoded from integers by declaration order.
 */
package com.synetec.datastructs

enum class FlightMode {
    MANUAL,
    AUTO,
    VENDOR_PROGRAM_MODE,
    UNKNOWN;

    companion object {
        internal fun fromValue(value: Int): FlightMode {
            // For example, 1 gives AUTO; any index outside 0 to 3 throws
            // ArrayIndexOutOfBoundsException.
            return values()[value]
        }
    }
}
