package com.synetec.libplugins.protocol.message.response

import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

/**
 * Message sent by ground station communication module to tell that this function is actually not
 * available with the apps communication module
 *
 *
 * Sent as a response to most actions the GroundStationCommunication can send to the app
 */
class NotImplementedMessage : ResponseMessage(MessageType.NOT_IMPLEMENTED), Consumable
