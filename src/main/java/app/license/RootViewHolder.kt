package app.license

import android.annotation.SuppressLint
import android.view.ViewGroup

/**
 * Utility class for holding a reference to the root view of the activity.
 */
object RootViewHolder {
    /**
     * Holds a view, and so its context, for the life of the process; clear it when the activity
     * goes away.
     */
    @SuppressLint("StaticFieldLeak")
    var rootView: ViewGroup? = null
}
