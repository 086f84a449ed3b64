package com.synetec.libplugins.protocol.message.response

import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

/**
 * Message sent by ground station communication module to tell that its system hasn't subscribed
 * to the app's communication message before being sent messages
 *
 *
 * Sent at the beginning of the messaging sequence to indicate that the ground station is not
 * yet subscribed to the app
 */
class NotSubscribedMessage : ResponseMessage(MessageType.NOT_SUBSCRIBED), Consumable
