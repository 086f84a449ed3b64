package com.synetec.libplugins.ui.permissions

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.ResultReceiver
import androidx.appcompat.app.AppCompatActivity
import app.permission.plugin.PermissionHolder
import com.tbruyelle.rxpermissions2.RxPermissions
import org.slf4j.LoggerFactory

/**
 * Generic activity that handles requests for app permissions in the context of plugins.
 */
@SuppressLint("CheckResult")
class PermissionsRequestActivity : AppCompatActivity() {

  private val logger = LoggerFactory.getLogger(PermissionsRequestActivity::class.java)
  private lateinit var resultReceiver: ResultReceiver

  override fun onStart() {
    super.onStart()

    // The receiver, permission list and request code all come from the launching intent; with no
    // receiver extra, sending the result fails.
    resultReceiver = intent.getParcelableExtra<ResultReceiver>("KEY_RESULT_RECEIVER")!!
    val permissionsNeeded = intent.getStringArrayExtra("KEY_PERMISSIONS")
    val requestCode = intent.getIntExtra("KEY_REQUEST_CODE", 0)

    // Each requested permission is emitted once its dialog resolves; toList waits for all of them,
    // so the plugin gets a single reply, which is empty when everything was granted.
    RxPermissions(this)
        .requestEach(*permissionsNeeded)
        // figure out which permissions are not granted
        .filter(UngrantedFilter)
        .map(PermissionMapper)
        .toList()
        .doOnSuccess { sendResult(this, requestCode, it) }
        .subscribe(
            { finish() },
            { e -> logger.error("error in rx: ", e) })
  }

  companion object {
    /**
     * Fires before finish, so the result is sent even though the activity closes straight after.
     */
    private fun sendResult(context: PermissionsRequestActivity, requestCode: Int, permissions: List<PermissionHolder>) {
      val bundle = Bundle()

      // pack all ungranted permissions in bundle and send them back to the plugin over the resultReceiver
      context.logger.debug("forwarding list of ungranted permissions: {}", permissions.joinToString())
      bundle.putParcelableArray("KEY_PERMISSIONS", permissions.toTypedArray())
      context.resultReceiver.send(requestCode, bundle)
    }
  }

}
