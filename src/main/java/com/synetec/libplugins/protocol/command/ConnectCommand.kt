package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Instruct the plugin to establish a connection to the remote vehicle.
 *
 * If the plugin is already connected, it shall stop its communication with any source previously
 * selected and reconnect with the source specified in this command.
 *
 * @param selectDroneId unique identifier of a drone to select as the source. When null, the plugin
 *        shall attempt to select the last known drone or wait for the first drone to connect.
 * @param selectCameraId unique identifier of a camera to select as source. When null, the plugin
 *        shall attempt to select the last known camera or wait for the first camera to connect.
 */
public class ConnectCommand(
        public val selectDroneId: String? = null, public val selectCameraId: String? = null) :
        Command(MessageType.CONNECT)
