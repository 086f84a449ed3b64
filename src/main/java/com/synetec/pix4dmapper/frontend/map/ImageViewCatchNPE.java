/*
 * An ImageView whose draw catches any NullPointerException thrown while drawing and logs it at
 * ERROR level through Logger2, so that draw is left incomplete instead of the exception
 * propagating.
 */
package com.synetec.pix4dmapper.frontend.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.common.log.Logger2;

public class ImageViewCatchNPE extends ImageView {

    public ImageViewCatchNPE(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        }catch(NullPointerException n){
            Logger2.getInstance().write("ImageViewCatchNPE", Logger2.LogLevel.ERROR, "draw: " + "NullPointerException "+n.toString());
        }
    }
}
