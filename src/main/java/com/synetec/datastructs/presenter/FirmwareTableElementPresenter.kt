/*
 * One firmware table row: identity, name, version, status text and progress, plus an optional
 * action title and command; enabled by default.
 */
package com.synetec.datastructs.presenter

data class FirmwareTableElementPresenter(
        val identifier: String,
        val name: String,
        val version: String,
        val statusText: String,
        val progress: Double,
        val actionTitle: String? = null,
        val interactionCommand: String? = null,
        val enabled: Boolean = true
)
