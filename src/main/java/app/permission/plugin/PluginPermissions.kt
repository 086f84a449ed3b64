package app.permission.plugin

import android.app.Activity
import app.galsavio.handlers.PermissionUtils
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.functions.Action
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Helper for requesting the permissions needed by the app.
 */
object PluginPermissions {
    private val LOG: Logger = LoggerFactory.getLogger(PluginPermissions::class.java)

    private const val REQUEST_CODE = 1201

    private const val TAG = "PluginPermissions"

    private const val NOTIFICATION_CHANNEL_ID = "PERMISSIONS_NOTIFICATION_CHANNEL"

    private val VIBRATION_PATTERN = longArrayOf(0, 100, 50, 100, 50, 100)

    /**
     * Keeps a flag for whether the permissions have been requested once for this session. Used to
     * avoid requesting permissions repeatedly during the lifetime of this app.
     */
    private var ranOnce = false

    /**
     * Requests the permissions that are still needed
     * (see [PermissionUtils.hasNonIgnoredPermissions]). This is only done once per session;
     * later calls return an empty observable.
     */
    @JvmStatic
    fun requestPermissions(activity: Activity): Observable<Permission> {

        // Permissions are requested only while ranOnce is false and some permission is still
        // needed; otherwise nothing is emitted.
        return if (!ranOnce && PermissionUtils.hasNonIgnoredPermissions(activity)) {
            val rxPermissions = RxPermissions(activity)
            val permissions = PermissionUtils.getRequestedPermissions(activity)
            // One Permission is emitted per requested name; ranOnce is set only when the stream
            // completes, so a disposed or failed request lets a later call ask again.
            return rxPermissions.requestEach(*permissions).doOnComplete(RanOnceAction)
        } else {
            Observable.empty()
        }
    }

    /**
     * Marks the one request per session as done.
     */
    private object RanOnceAction : Action {
        override fun run() {
            ranOnce = true
        }
    }
}
