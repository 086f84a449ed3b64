/*
 * Shows the roll, pitch and yaw calibration steps as three equal labels in one row, restyled by
 * setStepNumber.
 */
package com.synetec.pluginparrot2.ui.calibration.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.synetec.pluginparrot2.R

/**
 * The three calibration steps (roll, pitch, yaw) in a row; the current one is in bold, the done
 * ones are dimmed. Step 0 means none started.
 */
class CalibrationStepsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Declared before init, so the labels already exist and sit in this layout when init calls
     * setStepNumber; below init, steps would still be null there.
     */
    private val steps = listOf(R.string.drone_calibration_steps_roll, R.string.drone_calibration_steps_pitch,
        R.string.drone_calibration_steps_yaw).map { text ->
        TextView(context).apply {
            setText(text)
            // Zero width with weight 1 splits the row into three equal columns.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            addView(this)
        }
    }

    init {
        orientation = HORIZONTAL
        setStepNumber(0)
    }

    fun setStepNumber(step: Int) {
        // Steps count from 1: with step 2, label 0 is dimmed, label 1 bold, label 2 plain; step 0
        // leaves all plain.
        steps.forEachIndexed { index, view ->
            view.setTypeface(null, if (index + 1 == step) Typeface.BOLD else Typeface.NORMAL)
            view.alpha = if (index + 1 < step) 0.5f else 1f
        }
    }
}
