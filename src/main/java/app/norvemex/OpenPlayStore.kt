/*
 * Action that launches the support intent built for the activity, started through the separately
 * supplied context.
 */
package app.norvemex

import android.content.Context
import com.synetec.libplugins.ui.NorveMexDialogActivity

/**
 * Starts the intent built by [NorveMexDialogActivity.buildSupportIntent].
 */
internal class OpenPlayStore(private val activity: NorveMexDialogActivity, private val context: Context) : () -> Unit {
    override fun invoke() = run { context.startActivity(NorveMexDialogActivity.buildSupportIntent(activity)) }
}
