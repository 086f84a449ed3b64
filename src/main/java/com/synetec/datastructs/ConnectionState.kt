package com.synetec.datastructs

/**
 * Wraps one of three states; equality compares only that state.
 */
data class ConnectionState(val state: State) {

    /**
     * Possible connection states:
     * [DISCONNECTED], [CONNECTING], [CONNECTED].
     */
    enum class State {
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }
}
