package com.synetec.pix4dmapper.frontend.settings.about.gdpr.privacysettings

import android.os.Bundle
import android.view.MenuItem
import app.cloud.session.CloudActivity
import app.privacy.settings.PrivacySettingsRepository
import app.gdpr.consent.GdprConsentFragment
import app.snackbar.SimpleSnackbar
import com.synetec.pix4dmapper.R
import javax.inject.Inject

/**
 * Activity that hosts the privacy settings.
 */
public class PrivacySettingsActivity : CloudActivity() {

    /**
     * Read lazily because the intent is only available once the activity exists; a missing extra
     * counts as not opened from settings.
     */
    private val openedFromSettings: Boolean by lazy {
        intent.getBooleanExtra("opened_from_settings", false)
    }

    @Inject
    internal lateinit var gdprManager: PrivacySettingsRepository

    internal var gdprBanner: SimpleSnackbar? = null
    internal var backPressHandled = false

    /**
     * Left empty so this screen does not refresh privacy settings itself.
     */
    override fun refreshPrivacySettings() {}

    override val isCloudEnabled: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        setContentView(R.layout.activity_privacy_settings)

        // Adds the consent fragment only on first creation; after recreation the fragment manager
        // restores the existing one, so no duplicate is stacked.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, GdprConsentFragment())
                .commit()
        }
    }

    /**
     * The back press is not handled right away: the result of the async tracking check decides
     * whether to warn or close, and an error in that check closes the screen.
     */
    override fun onBackPressed() {
        if (!backPressHandled) {
            // no Snackbar when opened from Settings
            if (!openedFromSettings) {
                // warn while tracking is enabled, otherwise close
                gdprManager.isTrackingEnabled().subscribe(
                    {
                        if (it) {
                            showPrivacyPreferencesSnackbar()
                        } else {
                            closeScreen()
                        }
                    },
                    {
                        closeScreen()
                    })
                // Returns so that closeScreen below does not also run while the async check is
                // pending.
                return
            }
        }
        closeScreen()
    }

    /**
     * Calls the superclass directly to skip the check in onBackPressed and avoid looping back into
     * it.
     */
    private fun closeScreen() {
        super.onBackPressed()
    }

    private fun showPrivacyPreferencesSnackbar() {
        // Hides any earlier banner first, so repeated back presses never stack snackbars.
        gdprBanner?.hide()
        gdprBanner = SimpleSnackbar(this).apply {
            title = R.string.privacy_settings_banner_title
            description = R.string.privacy_settings_banner_description
            icon = R.drawable.ic_privacy
            show()
        }
    }

    /**
     * Toolbar home follows the same path as the back key; every item is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return true
    }
}
