/*
 * Holds the plugin client and defines the remaining-and-consumed storage state type.
 */
package app.mission.details

import app.plugin.PluginClient

class StorageMonitor(@JvmField val rxPluginClient: PluginClient) {

    data class StorageState(val remainsSize: Int, val consumedSize: Int)
}
