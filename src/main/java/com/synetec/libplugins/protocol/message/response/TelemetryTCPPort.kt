/*
 * Carries a telemetry port as a plain Int in a Consumable response tagged TELEMETRY_TCP_PORT.
 */
package com.synetec.libplugins.protocol.message.response

import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

data class TelemetryTCPPort(
    val port: Int
) : ResponseMessage(MessageType.TELEMETRY_TCP_PORT), Consumable
