/*
 * Immutable dialog state: required title and message, a busy flag that defaults to false, an
 * optional image, and up to three buttons, each with an optional title and command.
 */
package com.synetec.datastructs.presenter

data class DialogInfoPresenter(
        val title: String,
        val message: String,
        val busy: Boolean = false,
        val imageName: String? = null,
        val imagePath: String? = null,
        val okButtonTitle: String? = null,
        val cancelButtonTitle: String? = null,
        val supplementaryButtonTitle: String? = null,
        val okButtonCommand: String? = null,
        val cancelButtonCommand: String? = null,
        val supplementaryButtonCommand: String? = null)
