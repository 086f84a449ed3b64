/*
 * Prompts the user to install an app given by package name. A first dialog offers its store page;
 * if no app handles market URIs, or the launch fails, a second dialog offers the support site
 * instead. Both dialogs are RxJava Singles chained in onCreate, and the final outcome is mapped to
 * an analytics event. Events go to one relay in the companion object, which all instances share.
 */
package com.synetec.libplugins.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.analytics.AnalyticsEvent
import app.analytics.events.CapturePluginInstallAcceptedEvent
import app.analytics.events.CapturePluginInstallErrorEvent
import app.analytics.events.CapturePluginInstallIgnoredEvent
import app.analytics.events.CapturePluginRedirectedToSupportEvent
import app.analytics.events.CapturePluginInstallShownEvent
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import com.synetec.libplugins.R
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import org.slf4j.LoggerFactory
import androidx.appcompat.app.AppCompatActivity

class NorveMexDialogActivity : AppCompatActivity() {
    companion object {
        /**
         * launchDialog writes these extra keys and onCreate reads them, so changing only one side
         * makes onCreate read an empty string.
         */
        private var messageExtraKey = "MESSAGE"
        private var packageNameExtraKey = "PACKAGE_NAME"
        private var appNameExtraKey = "APP_NAME"
        val logger = LoggerFactory.getLogger(NorveMexDialogActivity::class.java)
        /**
         * toSerialized makes accept safe from any thread. A PublishRelay delivers only to
         * subscribers present when an event is sent.
         */
        private val analyticsBus: Relay<AnalyticsEvent> = PublishRelay.create<AnalyticsEvent>().toSerialized()

        /**
         * Built on first access; BUFFER queues events for a slow subscriber instead of dropping
         * them.
         */
        val rxAnalyticsBusFlowable: Flowable<AnalyticsEvent> by lazy {
            analyticsBus.toFlowable(BackpressureStrategy.BUFFER)
        }
        private var captureApkPackageName = "com.synetec.pix4dmapper"
        private var supportUrl = "https://support.vendor.example/hc/en-us/articles/202557269-Getting-Started"

        @JvmStatic
        fun launchDialog(context: Context, message: String, packageName: String, appName: String) {
            val intent = Intent(context, NorveMexDialogActivity::class.java).apply {
                putExtra(messageExtraKey, message)
                putExtra(packageNameExtraKey, packageName)
                putExtra(appNameExtraKey, appName)
            }
            // Starting an activity from a non-Activity context, such as an application context,
            // requires a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * These wrappers can reach private instance methods because a companion object may access
         * its class's private members.
         */
        fun buildSupportIntent(activity: NorveMexDialogActivity) = activity.buildSupportIntent()

        fun marketIntentFor(activity: NorveMexDialogActivity, packageName: String) = activity.buildMarketIntent(packageName)

        fun getInstallHelpText(activity: NorveMexDialogActivity, packageName: String, appName: String) =
                activity.getInstallHelpText(packageName, appName)
    }

    enum class InstallOutcome {
        INSTALLED_FROM_STORE,
        REDIRECTED_TO_SUPPORT, CANCELLED, ERROR
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras become empty strings, so an empty package name still builds a market URI,
        // only with an empty id.
        val message = intent.getStringExtra(messageExtraKey) ?: ""
        val packageName = intent.getStringExtra(packageNameExtraKey) ?: ""
        val appName = intent.getStringExtra(appNameExtraKey) ?: ""

        // resolveActivity returns null when no installed app handles the market URI; the else
        // branch then fails at once and goes straight to the support dialog.
        val installOutcome: Single<InstallOutcome> =
                if (buildMarketIntent(packageName).resolveActivity(packageManager) != null) {
                    val outcome = InstallOutcome.INSTALLED_FROM_STORE
                    val openStore = { startActivity(buildMarketIntent(packageName)) }
                    // The dialog is shown when the subscribe call below runs, and the outcome is
                    // emitted only on a button tap. setCancelable(false) stops back presses and
                    // outside taps from closing it with no outcome.
                    Single.create<InstallOutcome> { emiter ->
                        AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok) { _, _ ->
                                    try {
                                        openStore()
                                        emiter.onSuccess(outcome)
                                        finish()
                                    } catch (e: ActivityNotFoundException) {
                                        // The activity is not finished here, because ERROR is
                                        // turned into a failure below and the support dialog still
                                        // needs this activity.
                                        emiter.onSuccess(InstallOutcome.ERROR)
                                    }
                                }
                                .setNegativeButton(android.R.string.cancel) { _, _ ->
                                    emiter.onSuccess(InstallOutcome.CANCELLED)
                                    finish()
                                }
                                .setCancelable(false)
                                .show()
                    }
                } else {
                    Single.error(RuntimeException("Google play store not available!"))
            }
        // A failed store install falls back to the support site dialog
        val resumeSingle =
                installOutcome
                        .map { outcome ->
                            check(outcome != InstallOutcome.ERROR)
                            // check throws IllegalStateException for ERROR, so a failed store
                            // launch takes the same fallback as a missing store. An ERROR from the
                            // support dialog comes after this map and is tracked unchanged.
                            outcome
                        }
                        .onErrorResumeNext { _: Throwable ->
                            Single.create<InstallOutcome> { emiter ->
                                AlertDialog.Builder(this)
                                        .setMessage(getInstallHelpText(packageName, appName))
                                        .setPositiveButton(android.R.string.ok) { _, _ ->
                                            try {
                                                startActivity(buildSupportIntent())
                                                emiter.onSuccess(InstallOutcome.REDIRECTED_TO_SUPPORT)
                                            } catch (e: ActivityNotFoundException) {
                                                emiter.onSuccess(InstallOutcome.ERROR)
                                            }
                                            // Finishes after either branch, because no further
                                            // fallback exists.
                                            finish()
                                        }
                                        .setNegativeButton(android.R.string.cancel) { _, _ ->
                                            emiter.onSuccess(InstallOutcome.CANCELLED)
                                            finish()
                                        }
                                        .setCancelable(false)
                                        .show()
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
        // Example: the store is present and OK is tapped, but startActivity throws. ERROR fails
        // the check and the support dialog opens. OK there yields REDIRECTED_TO_SUPPORT, which is
        // tracked on the main thread as CapturePluginRedirectedToSupportEvent.
        resumeSingle.subscribe({ outcome -> trackInstallOutcome(outcome) },
                { error -> logger.error("Error processing apk install", error) })
        // Sent after subscribe returns, so the shown event comes before the outcome event, which
        // needs a button tap.
        analyticsBus.accept(CapturePluginInstallShownEvent())
    }

    /**
     * NEW_TASK opens the store page in its own task rather than on top of this dialog activity.
     */
    private fun buildMarketIntent(packageName: String): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }

    private val InstallOutcome.analyticsEvent: AnalyticsEvent
        get() {
            // Each outcome maps to one event. The when covers the whole enum, so a new constant
            // without a branch fails to compile.
            return when (this) {
                InstallOutcome.INSTALLED_FROM_STORE -> CapturePluginInstallAcceptedEvent()
                InstallOutcome.REDIRECTED_TO_SUPPORT -> CapturePluginRedirectedToSupportEvent()
                InstallOutcome.CANCELLED -> CapturePluginInstallIgnoredEvent()
                InstallOutcome.ERROR -> CapturePluginInstallErrorEvent()
            }
        }

    private fun trackInstallOutcome(outcome: InstallOutcome) {
        analyticsBus.accept(outcome.analyticsEvent)
    }

    private fun buildSupportIntent(): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse(supportUrl)).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }

    private fun getInstallHelpText(packageName: String, appName: String): String {
        return when (packageName) {
            // Only a package equal to captureApkPackageName gets the dedicated text. Every other
            // package gets the generic text with appName formatted in.
            captureApkPackageName -> resources.getString(R.string.visit_support_site_for_help_installing_capture)
            else -> resources.getString(R.string.visit_support_site_for_help_installing_plugin, appName)
        }
    }
}
