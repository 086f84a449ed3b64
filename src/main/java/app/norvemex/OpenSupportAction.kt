/*
 * Action that starts the market intent for the given package from the activity.
 */
package app.norvemex

import com.synetec.libplugins.ui.NorveMexDialogActivity

internal class OpenSupportAction(private val activity: NorveMexDialogActivity, private val packageName: String) : () -> Unit {
    override fun invoke() = activity.startActivity(NorveMexDialogActivity.marketIntentFor(activity, packageName))
}
