package com.synetec.libui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.graphics.ColorUtils
import app.logging.DimensionUtils
import com.synetec.libui.R
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * A very simple view that draws a number in a circle, or a check mark when it is selected.
 */
class PinView : View {

  private val circlePaint = Paint()
  private val numberPaint = Paint()
  private val strokePaint = Paint()
  private val checkPath = Path()

  private val maxNumberWidth: Float
  private val textHeight: Float

  /**
   * Constructor for XML inflation.
   */
  constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet, 0) {

    circlePaint.isAntiAlias = true
    numberPaint.isAntiAlias = true
    strokePaint.isAntiAlias = true
    // The check mark is drawn with this stroke, 2dp wide whatever the screen density.
    strokePaint.strokeWidth = DimensionUtils.dpToPx(2f, context)
    strokePaint.style = Paint.Style.STROKE

    val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PinView)
    color = typedArray.getColor(R.styleable.PinView_color, Color.GRAY)
    selectedColor = typedArray.getColor(R.styleable.PinView_selectedColor, Color.GREEN)
    numberColor = typedArray.getColor(R.styleable.PinView_numberColor, Color.WHITE)
    // The setter clamps the value to 0..9, so an XML value of 12 is shown as 9.
    number = typedArray.getInt(R.styleable.PinView_number, 0)

    val defaultFontSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, DEFAULT_FONT_SIZE,
        context.resources.displayMetrics)
    numberPaint.textSize = typedArray.getDimensionPixelSize(R.styleable.PinView_numberFontSize,
        defaultFontSize.toInt()).toFloat()

    numberPadding = typedArray.getDimensionPixelSize(R.styleable.PinView_numberPadding, DimensionUtils.dpToPx(DEFAULT_NUMBER_PADDING,
        context).toInt()).toFloat()

    typedArray.recycle()

    // precalculate some rendering stuff
    val widths = (0..9).map { number -> numberPaint.measureText(number.toString()) }
    maxNumberWidth = widths.maxOrNull() ?: 0f
    val ascent = -numberPaint.ascent()
    // The full line height, ascent plus descent, so the circle fits the digit vertically as well
    // as horizontally.
    textHeight = ascent + numberPaint.descent()

    if (isInEditMode) {
      // The layout preview always shows 8, whatever the attributes say.
      number = 8
    }
  }

  /**
   * Resolves the size of the view from its desired size and the measure specification of the parent.
   *
   * @param desiredSize View desired size under an unspecified spec.
   * @param measureSpecification  Measure specification from a parent.
   * @return Either the size from the parent or the desired size.
   */
  @JvmName("resolveSizeFromSpec")
  private fun resolveSize(desiredSize: Int, measureSpecification: Int): Int {
    val mode = MeasureSpec.getMode(measureSpecification)
    val size = MeasureSpec.getSize(measureSpecification)

    val result =
        when (mode) {
          // A desired size equal to the limit takes the parent's size, which is the same value.
          MeasureSpec.AT_MOST -> if (desiredSize >= size) {
            // The parent wants me to stay small and I'm too big
            size
          } else {
            // The parent wants me to stay small and I'm small
            desiredSize
          }

          MeasureSpec.EXACTLY ->
            // Must be this exact size
            size

          MeasureSpec.UNSPECIFIED ->
            // Can be whatever I want (desired size)
            desiredSize
          else -> desiredSize // should never happen, just use the desiredSize
        }

    return result
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // The circle fits the larger of digit width and text height, plus padding on both sides, and
    // is centred in the view whatever its measured size.
    val diameter = max(maxNumberWidth, textHeight) + 2 * numberPadding
    val radius = diameter / 2f
    val x = (width - diameter) / 2f + radius
    val y = (height - diameter) / 2f + radius

    circlePaint.color = if (isSelected) selectedColor else color
    // A disabled pin keeps its hue at alpha 38 of 255, about 15% opacity.
    circlePaint.color = if (isEnabled) circlePaint.color else ColorUtils.setAlphaComponent(circlePaint.color, 38)
    canvas.drawCircle(x, y, radius, circlePaint)

    if (isSelected) {
      // show a check mark
      val highestNumber = max(maxNumberWidth, textHeight)
      val halfWidth = width / 2f
      val halfHeight = height / 2f
      // Arm length is a quarter of the digit box over root two; with a box of 20px that is about
      // 7.07px, so the check fits inside the circle.
      val diagonal = highestNumber * 1 / sqrt(2f) / 2
      checkPath.reset()
      checkPath.moveTo(halfWidth - diagonal, halfHeight)
      checkPath.lineTo(halfWidth, halfHeight + diagonal)
      checkPath.lineTo(halfWidth + diagonal, halfHeight - diagonal)
      canvas.drawPath(checkPath, strokePaint)
    } else {
      // show the number
      val w = width - maxNumberWidth
      val h = height - textHeight
      val xNumber = w / 2f
      // The baseline is moved up by the descent so the whole text box is centred vertically;
      // xNumber centres the widest digit, so narrower digits sit a little left of centre.
      val yNumber = textHeight + h / 2f - numberPaint.descent()
      canvas.drawText(number.toString(), xNumber, yNumber, numberPaint)
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val highestNumberWidth = max(maxNumberWidth, textHeight)
    val diameter = (highestNumberWidth + 2 * numberPadding).toDouble()
    // View padding is added on top of the circle diameter; with a diameter of 30.4 and padding of
    // 4 per side the view asks for 38px.
    val width = Math.round(diameter + paddingLeft + paddingRight).toInt()
    val height = Math.round(diameter + paddingTop + paddingBottom).toInt()
    setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
  }

  /**
   * Color of the non-numeric circle
   */
  var color: Int = Color.GREEN
    set(color) {
      field = color
      invalidate()
    }

  /**
   * Color of the non-numeric circle when it is selected.
   */
  var selectedColor: Int = Color.GRAY
    set(selectedColor) {
      field = selectedColor
      invalidate()
    }

  var numberPadding: Float = 0.toFloat()
    set(numberPadding) {
      field = numberPadding
      invalidate()
    }

  /**
   * Number to be drawn, within the range [0, 9]
   */
  var number: Int = 0
    set(number) {
      // Keeps the value within the single digits that maxNumberWidth was measured for.
      field = min(max(number, 0), 9)
      invalidate()
    }

  /**
   * Color of the numbers and the stroke
   */
  var numberColor: Int
    get() = numberPaint.color
    set(color) {
      numberPaint.color = color
      strokePaint.color = color
      invalidate()
    }

  companion object {

    /**
     * The font size is in sp and the padding in dp; both are turned into pixels in the
     * constructor.
     */
    val DEFAULT_FONT_SIZE = 24f// SP
    val DEFAULT_NUMBER_PADDING = 6f
  }
}
