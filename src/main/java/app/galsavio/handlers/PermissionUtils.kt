package app.galsavio.handlers

import android.content.Context
import android.content.pm.PackageManager
import org.slf4j.LoggerFactory

/**
 * Utility functions to deal with permissions.
 */
object PermissionUtils {


    private val logger = LoggerFactory.getLogger(PermissionUtils::class.java)

    /**
     * Check if the context has any requested permission that is not ignored
     * (i.e., not in the [IGNORED_PERMISSIONS] list) and is not granted.
     *
     * @param context The application context
     * @return true if at least one non-ignored permission is not granted, false otherwise
     */
    @JvmStatic
    fun hasNonIgnoredPermissions(context: Context): Boolean {
        // Only non-ignored permissions are checked; any result other than zero counts as not
        // granted.
        return getRequestedPermissions(context)
                .filterNot({ IGNORED_PERMISSIONS.contains(it) })
                .map({ androidx.core.content.ContextCompat.checkSelfPermission(context, it) })
                .any({ !(it == 0) })
    }

    /**
     * Get an array of all the permissions of an application.
     *
     * @param context The application context
     * @return An array of the permissions (in the form android.permission.XXX)
     */
    fun getRequestedPermissions(context: Context): Array<String> {
        // Looking up the app's own package name is expected never to fail, so the checked
        // exception becomes unchecked.
        try {
            val packageManager = context.packageManager
            // requestedPermissions can be null when the manifest declares none, so callers may
            // receive null.
            return packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions ?: emptyArray()
        } catch (e: PackageManager.NameNotFoundException) {
            throw RuntimeException("This should have never happened.", e)
        }

    }

    /**
     * List of permissions to be ignored in the check done in [hasNonIgnoredPermissions].
     */
    val IGNORED_PERMISSIONS = listOf(
            "android.permission.RAISED_THREAD_PRIORITY",
            "android.permission.INTERACT_ACROSS_USERS_FULL",
            "android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.REQUEST_DELETE_PACKAGES",
            "android.permission.FOREGROUND_SERVICE")
}
