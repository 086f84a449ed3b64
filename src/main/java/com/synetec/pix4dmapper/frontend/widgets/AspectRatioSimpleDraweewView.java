/*
 * Image view that first measures normally and then recomputes one dimension from the other using a
 * ratio taken from XML attributes. Mode 0 keeps the measured width and sets the height to width ×
 * ratio. Mode 1 keeps the height and sets the width to height × ratio. Any other mode throws.
 */
package com.synetec.pix4dmapper.frontend.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

import com.synetec.pix4dmapper.R;

/**
 * SimpleDraweeView that can maintain its aspect ratio.
 */
public class AspectRatioSimpleDraweewView extends SimpleDraweeView {
    public float aspectRatio;
    public int measurementMode;

    public AspectRatioSimpleDraweewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioSimpleDraweeView);

        // Index 0 of the styleable is the ratio, defaulting to 1 (square); index 1 is the mode,
        // defaulting to 0 (width-based).
        aspectRatio = a.getFloat(0, 1);
        measurementMode = a.getInt(1, 0);

        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int resultWidth, resultHeight;

        switch (measurementMode) {
            case 0: // Basing on width
                resultWidth = getMeasuredWidth();
                // The cast truncates, so a width of 301 at ratio 0.5 gives a height of 150.
                resultHeight = (int)(resultWidth * aspectRatio);
                break;
            case 1: // Basing on height
                resultHeight = getMeasuredHeight();
                resultWidth = (int)(resultHeight * aspectRatio);
                break;
            default:
                throw new IllegalStateException("Unknown measurement with ID " + measurementMode);
        }

        setMeasuredDimension(resultWidth, resultHeight);
    }
}
