/*
 * Holds a mutable string key exposed to Java as static.
 */
package com.synetec.libplugins.protocol

object IntentProtocol {
    @JvmStatic
    var CAPTURE_LAUNCH_MESSAGES = "CAPTURE_LAUNCH_MESSAGES"
}
