package app.logging

import android.content.Context
import android.util.TypedValue

/**
 * Results depend on the density of the given context, so the same dp may yield different px across
 * devices.
 */
object DimensionUtils {

    /**
     * Converts a size from density-independent pixels (dp) to pixels (px).
     *
     * @param sizeInDp : size to be converted, expressed in dp.
     * @param context : the context to obtain the display metrics
     * @return value converted in px.
     */
    fun dpToPx(sizeInDp: Float, context: Context): Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            sizeInDp,
            context.resources.displayMetrics)
}
