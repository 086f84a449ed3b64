/*
 * The JvmName annotation lets Java call the function as EdgeToEdge.applyEdgeToEdge; it sets layout
 * flags on the window and pads the view through an insets listener.
 */
@file:JvmName("EdgeToEdge")

package app.ui

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat

/**
 * Lets the content draw under the system bars and pads the view by their insets: always at the
 * top and sides, at the bottom only when asked (screens whose bottom content may stay under the
 * navigation bar leave it).
 */
fun applyEdgeToEdge(activity: Activity?, view: View, applyViewBottomPadding: Boolean) {
    // A null activity skips the flags, but the view is still padded.
    activity?.window?.decorView?.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    // Captured once, so each dispatch adds the insets to the original padding: a top of 16 with a
    // 24 inset stays 40, never 64.
    val left = view.paddingLeft
    val top = view.paddingTop
    val right = view.paddingRight
    val bottom = view.paddingBottom
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
        v.setPadding(
            left + insets.systemWindowInsetLeft,
            top + insets.systemWindowInsetTop,
            right + insets.systemWindowInsetRight,
            bottom + if (applyViewBottomPadding) insets.systemWindowInsetBottom else 0)
        // Returned unconsumed, so children still see the insets.
        insets
    }
    ViewCompat.requestApplyInsets(view)
}
