package com.synetec.pix4dmapper.frontend.kml

import android.app.TaskStackBuilder
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import app.cloud.session.CloudActivity
import com.synetec.pix4dmapper.common.data.kml.SimpleKmlIntentLoader
import com.synetec.pix4dmapper.frontend.WelcomeScreenActivity
import com.synetec.pix4dmapper.frontend.projectmanager.projectlist.ProjectsListActivity

/**
 * Passes the URI of an opened KML file to ProjectsListActivity, and does so again once the
 * KML read permission has been granted.
 */
class KmlLoaderActivity : CloudActivity() {

    /**
     * Builds a back stack with the welcome screen below the project list, so pressing back from
     * the list returns to the welcome screen and not to the app that opened the KML file.
     */
    fun startWithKmlData() {
        val projectListIntent = Intent(this, ProjectsListActivity::class.java)
        projectListIntent.setData(SimpleKmlIntentLoader.getUriForIntent(intent, this))

        val stackBuilder = TaskStackBuilder.create(this)
        // The welcome screen goes first, below the project list.
        stackBuilder.addNextIntent(
            Intent(this, WelcomeScreenActivity::class.java)
        )
        stackBuilder.addNextIntent(projectListIntent)
        // Starts both activities in one call; only the top one, the project list, is shown at
        // first.
        stackBuilder.startActivities()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        startWithKmlData()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Retries only for the KML read request when exactly one permission was asked for and it
        // was granted; a denial or any other request code does nothing.
        if ((requestCode == SimpleKmlIntentLoader.KML_READ_EMAIL_PERMISSION
                    && grantResults.size == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        ) {
            startWithKmlData()
        }
    }
}
