package com.synetec.pix4dmapper.frontend.settings.about

import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import app.settings.base.BasePreferenceActivity
import com.synetec.pix4dmapper.R
import app.core.AppContext

/** Settings activity. */
public class AboutPreferenceActivity : BasePreferenceActivity() {
    /**
     * One fragment instance is made per activity and returned each time the fragment is requested.
     */
    private val aboutFragment = AboutFragment()

    override fun createPreferenceFragment(): PreferenceFragment = aboutFragment

    /**
     * Displays the About section.
     */
    public class AboutFragment : PreferenceFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The preference XML must be loaded before findPreference, or it returns null and the
            // summary assignment fails.
            addPreferencesFromResource(R.xml.preferences_about_pixd)
            val appVersion: Preference = findPreference("app_version")
            // Fills the version summary with the two values from AppContext.getVersionName() and AppContext.getVersionCode(), in that order,
            // as the format arguments.
            val summary: String = getString(R.string.pref_app_version_summary, AppContext.getVersionName(), AppContext.getVersionCode())
            appVersion.summary = summary
        }
    }
}
