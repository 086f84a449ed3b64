package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Command to ask the server for the port that the telemetry TCP server is listening to.
 */
class TelemetryTCPPortCommand : Command(MessageType.TELEMETRY_TCP_PORT)
