/*
 * Overlay frame that fades itself in when inflation finishes and fades out on a back-key release
 * or a fadeOut call. After inflation it makes itself clickable and focusable and takes focus, so
 * its key listener receives the back key. When the fade-out animation ends, the popup removes
 * itself from its parent and then runs the listener set through setOnCancelListener.
 */
package com.synetec.pix4dmapper.frontend.widgets;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * Persistent popup window view that handles its own dismissing.
 */
public class Popup extends FrameLayout {
    public Runnable cancelListener;

    public Popup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fades out the popup and removes it from hierarchy on animation complete.
     */
    public void fadeOut() {
        animate()
                .alpha(0f)
                .translationY(0)
                .setDuration(250)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(new DismissAnimatorListener());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Being clickable lets the popup consume taps instead of passing them to views beneath,
        // and the focus is what lets the key listener see KEYCODE_BACK.
        setClickable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        setOnKeyListener((v, keyCode, event) -> {
            // Acts only on ACTION_UP, so one press starts a single fade-out; the down event falls
            // through and returns false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                fadeOut();
                return true;
            }

            return false;
        });

        // Skipped in the layout editor so the preview stays fully opaque.
        if (!isInEditMode()) {
            // Start animation only on inflate finish
            setAlpha(0f);

            animate()
                    .alpha(1f)
                    .translationY(0)
                    .setDuration(250)
                    .setInterpolator(new FastOutSlowInInterpolator());
        }
    }

    public void setOnCancelListener(Runnable listener) {
        this.cancelListener = listener;
    }

    public class DismissAnimatorListener implements Animator.AnimatorListener {

        DismissAnimatorListener() {
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Detach the view from container
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(Popup.this);

                // Reached only when the popup still had a parent; the listener runs after removal,
                // and any exception it throws is caught and dropped.
                if (cancelListener != null) {
                    try {
                        cancelListener.run();
                    } catch (Exception ignored) {

                    }
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
