package com.synetec.pix4dmapper.frontend.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synetec.pix4dmapper.R;

/**
 * Displays flying state descriptions.
 */
public class FlyingStateView extends FrameLayout {
    public TextView statusView;

    public String currentText = "";

    public FlyingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.widget_flying_state, this);
        statusView = (TextView) findViewById(R.id.flying_state_info);
    }

    /**
     * Sets the flying state display text and toggles the visibility of the control.
     *
     * @param text Text to display. If empty, the control will become hidden.
     */
    public final void setStatusText(String text) {
        // Don't perform redundant operations if the text didn't change
        if (currentText.equals(text)) {
            return;
        }

        currentText = text;

        if (text.length() == 0) {
            // INVISIBLE rather than GONE keeps the layout space, so neighbours do not shift when
            // the status clears.
            statusView.clearAnimation();
            statusView.setVisibility(INVISIBLE);
        } else {
            statusView.setText(text);
            statusView.setVisibility(VISIBLE);

            // Each new non-empty text restarts the flash animation.
            statusView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.opacity_flash));
        }
    }
}
