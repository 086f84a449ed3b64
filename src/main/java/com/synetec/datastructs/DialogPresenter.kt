package com.synetec.datastructs

/**
 * Message coming from the plugin. It is used by the app to display a dialog with the user.
 * Contains all options that can be VISIBLE to the dialog.
 * How many buttons there are depends on which of okButtonTitle, cancelButtonTitle and
 * supplementaryButtonTitle are non-null.
 *
 * @param title The Title of the dialog.
 * @param message The body text.
 * @param imageName The drawable name to display in case the image path does not exist.
 * @param imagePath The absolute path on the filesystem the plugin can provide as additional description. This should override imageName.
 * @param okButtonTitle the title of the ok button.
 * @param cancelButtonTitle the title of the cancel button.
 * @param supplementaryButtonTitle the title of the supplementary button, if exists.
 *
 * @param okButtonCommand the command name to execute as the ok button result.
 * @param cancelButtonCommand The command ID to execute when the cancel button is pressed.
 * @param supplementaryButtonCommand The command ID to execute when the supplementary button is pressed.
 */
data class DialogPresenter(
    val title: String,
    val message: String,
    val imageName: String? = null,
    val imagePath: String? = null,
    val okButtonTitle: String? = null,
    val cancelButtonTitle: String? = null,
    val supplementaryButtonTitle: String? = null,
    val okButtonCommand: String? = null,
    val cancelButtonCommand: String? = null,
    val supplementaryButtonCommand: String? = null
)
