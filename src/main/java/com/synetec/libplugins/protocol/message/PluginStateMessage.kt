package com.synetec.libplugins.protocol.message

import com.synetec.libplugins.protocol.Message
import com.synetec.libplugins.protocol.MessageType

/**
 * Plugin state of the connected Plugin.
 *
 * @property pluginState State of the connected plugin.
 * @see Message
 */
class PluginStateMessage(val pluginState: PluginState) :
        Message(MessageType.PLUGIN_STATE), Consumable {

    /**
     * Enum class to map the states of the plugin.
     */
    enum class PluginState {
        /**
         * Plugin is connected.
         */
        CONNECTED,

        /**
         * Plugin has disconnected.
         */
        DISCONNECTED,

        /**
         * The plugin could not be found.
         */
        NOT_FOUND
    }
}
