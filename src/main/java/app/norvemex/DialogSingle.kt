/*
 * Adapts a yes/no alert dialog into an RxJava Single that the subscriber drives. Subscribing shows
 * the dialog, and whichever terminal signal comes first wins: the yes path's outcome or error, or
 * CANCELLED from dismissal.
 */
package app.norvemex

import android.content.DialogInterface
import com.synetec.libplugins.R
import com.synetec.libplugins.ui.NorveMexDialogActivity
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import androidx.appcompat.app.AlertDialog

/**
 * Shows a dialog with the given [message]. Confirming runs [onRetry] and emits [resultOnDismiss];
 * dismissing the dialog emits [NorveMexDialogActivity.InstallOutcome.CANCELLED] and finishes the activity.
 */
internal class DialogSingle(private val activity: NorveMexDialogActivity, private val message: String, private val onRetry: () -> Unit, private val resultOnDismiss: NorveMexDialogActivity.InstallOutcome) : SingleOnSubscribe<NorveMexDialogActivity.InstallOutcome> {
    override fun subscribe(emitter: SingleEmitter<NorveMexDialogActivity.InstallOutcome>) {
        // The no button has no listener, so the dialog simply closes and its dismiss listener
        // emits CANCELLED and finishes the activity.
        AlertDialog.Builder(activity, R.style.CaptureTheme_Dialog)
                .setMessage(message)
                .setPositiveButton(
                        activity.resources.getString(R.string.yes),
                        DialogInterface.OnClickListener { dialog, _ ->
                            try {
                                // If onRetry throws, the catch emits that error and no outcome is
                                // emitted.
                                onRetry.invoke()
                                emitter.onSuccess(resultOnDismiss)
                            } catch (t: Throwable) {
                                emitter.onError(t)
                            } finally {
                                // Dismissing here also fires the dismiss listener, which finishes
                                // the activity; its CANCELLED is dropped because the Single
                                // already terminated.
                                dialog.dismiss()
                            }
                        })
                .setNegativeButton(activity.resources.getString(R.string.no), null)
                .setOnDismissListener { emitter.onSuccess(NorveMexDialogActivity.InstallOutcome.CANCELLED); activity.finish() }
                .create()
                .show()

    }
}
