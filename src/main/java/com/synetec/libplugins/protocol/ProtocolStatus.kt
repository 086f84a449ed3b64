package com.synetec.libplugins.protocol

/**
 * Exposes protocol version details to check and handle compatibility between plugins and the App.
 */
object ProtocolStatus {
    /**
     * Version code of the inter-plugin protocol.
     */
    @JvmStatic
    var PROTOCOL_VERSION_CODE = 23
}
