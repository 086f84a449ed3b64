package app.norvemex

import com.synetec.libplugins.ui.NorveMexDialogActivity
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Supply a fallback that sends the user to the support page if there is no Play Store.
 *
 * Fall backs allow you to specify a different flow to perform in substitution of the one running,
 * if the flow fails for some reason.
 */
internal class SupportRedirectFallback(private val activity: NorveMexDialogActivity, private val packageName: String, private val supportUrl: String) : Function<Throwable, Single<NorveMexDialogActivity.InstallOutcome>> {
    /**
     * Any error from the original flow is replaced by a help dialog; the throwable itself is not
     * inspected.
     */
    override fun apply(t: Throwable): Single<NorveMexDialogActivity.InstallOutcome> =
            Single.create(
                    DialogSingle(
                            activity,
                            NorveMexDialogActivity.getInstallHelpText(activity, packageName, supportUrl),
                            OpenPlayStore(activity, activity),
                            NorveMexDialogActivity.InstallOutcome.REDIRECTED_TO_SUPPORT))
}
