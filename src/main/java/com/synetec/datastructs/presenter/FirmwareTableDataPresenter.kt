/*
 * Immutable table state: title, connection status, firmware rows (empty by default) and an
 * optional dismissal command.
 */
package com.synetec.datastructs.presenter

data class FirmwareTableDataPresenter(
        val title: String,
        val connectionStatus: String,
        val tableElements: List<FirmwareTableElementPresenter> = listOf(),
        val dismissedCommand: String? = null
)
