/*
 * A popup that reports a download. animateProgress updates a percentage label and eases a progress
 * bar toward the new value. showStatusMessage swaps the progress panel for a green success or red
 * failure title and message. animateVisibility hides the popup, with or without a fade, and clicks
 * are split between two child views that each take their own listener.
 */
package com.synetec.pix4dmapper.frontend.map;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synetec.pix4dmapper.R;

public class DownloadingPopup extends FrameLayout {

    public View closeButton;

    public View clickTarget;

    public View progressContainer;

    public TextView progressText;

    public ProgressBar progressBar;

    public View resultContainer;

    public TextView titleText;

    public TextView messageText;

    /**
     * The running progress animation, kept so the next update can cancel it before starting its
     * own.
     */
    public ObjectAnimator progressAnimator;

    public DownloadingPopup(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.download_info_popup, this);
        clickTarget = findViewById(R.id.ui_download_info_popup_single_tap_target);
        closeButton = findViewById(R.id.ui_button_close_download_info_popup);

        progressContainer = findViewById(R.id.ui_download_info_popup_progress_container);
        progressText = (TextView) findViewById(R.id.ui_download_info_popup_progress_text);
        progressBar = (ProgressBar) findViewById(R.id.ui_download_info_popup_progress_bar);

        resultContainer = findViewById(R.id.ui_download_info_popup_result_container);
        titleText = (TextView) findViewById(R.id.ui_download_info_popup_title_text);
        messageText = (TextView) findViewById(R.id.ui_download_info_popup_message_text);

        // Hides the popup at once: with false the fade has zero duration and its end callback sets
        // GONE.
        animateVisibility(false);
    }

    /**
     * Any call that gets past the guard ends with the view GONE: true plays fade_out at its
     * resource duration, false plays it at zero duration. A view that is already GONE is skipped,
     * so it must be made VISIBLE again before a later call can fade it.
     */
    public final void animateVisibility(final boolean visibility) {
        if (getVisibility() == GONE) {
            return;
        }

        final Animation animation =
            AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        animation.setFillEnabled(true);
        // The faded alpha is not kept after the end, so the popup is fully opaque when it is next
        // made visible.
        animation.setFillAfter(false);
        if (!visibility) {
            animation.setDuration(0);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
                // ignore
            }
        });
        startAnimation(animation);
    }

    /**
     * Set result texts
     */
    public void showStatusMessage(boolean success) {
        resultContainer.setVisibility(VISIBLE);
        // INVISIBLE, unlike GONE, keeps the progress panel's space in the layout.
        progressContainer.setVisibility(INVISIBLE);
        if(success){
            titleText.setText(getResources().getString(R.string.download_popup_text_success_title));
            titleText.setTextColor(getResources().getColor(R.color.main_green));
            messageText.setText(getResources().getString(R.string.download_popup_text_success_description));
        }else{
            titleText.setText(getResources().getString(R.string.download_popup_text_failed_title));
            titleText.setTextColor(getResources().getColor(R.color.main_red));
            messageText.setText(getResources().getString(R.string.download_popup_text_failed_description));
        }
    }

    public void animateProgress(int percent) {
        // The bar works in hundredths of a percent: the label gets the percent and max / 100, and
        // the animator targets percent * 100. With a max of 10000 and percent 42, the label
        // receives 42 and 100, and the bar moves from its current value to 4200 over 100 ms.
        progressText.setText(String.format(getResources().getText(R.string.download_popup_text_progress).toString(), percent, progressBar.getMax() / 100));

        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), percent * 100);
        progressAnimator.setDuration(100);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
    }

    public void setCloseOnClickListener(final OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    @Override
    public void setOnClickListener(final OnClickListener listener){
        // Overridden so taps land on the inner target view instead of the popup frame, which keeps
        // them separate from the close button.
        clickTarget.setOnClickListener(listener);
    }
}
