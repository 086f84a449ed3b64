/*
 * Base message carrying a type and a sequential id.
 */
package com.synetec.libplugins.protocol

import java.util.concurrent.atomic.AtomicInteger

/**
 * Framework message
 */
open class Message(val type: MessageType) {
    companion object {
        val gSerialNumber = AtomicInteger(0)
    }

    /**
     * Ids come from one shared atomic counter, starting at 1, even across threads.
     */
    val uuid: Int = gSerialNumber.incrementAndGet()
}
