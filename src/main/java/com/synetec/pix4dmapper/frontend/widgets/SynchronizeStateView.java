/*
 * Status indicator with three stacked children, one per State: a not-synced icon, a spinner and a
 * synced icon. applyState records the state and animates the matching child to full scale and
 * opacity. It shrinks and fades the other two to zero, so one child shows at a time. getState
 * reports the last applied state, which is null before the first call.
 */
package com.synetec.pix4dmapper.frontend.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.synetec.pix4dmapper.R;

/**
 * Icon, progress indicator and status for synchronization in {@link SynchronizeView}.
 */
public class SynchronizeStateView extends FrameLayout {
    public enum State {
        NOT_SYNCHRONIZED,
        SYNCHRONIZING,
        SYNCHRONIZED
    }

    public State state;
    public ImageView notSyncedIcon;
    public ProgressBar syncingIndicator;
    public ImageView syncedIcon;

    public SynchronizeStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.widget_synchronize_state, this);
        notSyncedIcon = (ImageView) findViewById(R.id.not_synced_icon);
        syncingIndicator = (ProgressBar) findViewById(R.id.syncing_indicator);
        syncedIcon = (ImageView) findViewById(R.id.synced_icon);
    }

    public static void animateVisibility(final View target, boolean visible, boolean animated) {
        float scale = visible ? 1f : 0f;
        // A zero duration makes the change take effect at once when animated is false.
        int animationDurationMs = animated ? target.getResources().getInteger(R.integer.animation_quick) : 0;

        // scaleX, scaleY and alpha all go to the same value, 1 when visible and 0 when hidden; the
        // view's visibility flag is never changed, only its scale and opacity.
        target.animate().scaleX(scale).setDuration(animationDurationMs).start();
        target.animate().scaleY(scale).setDuration(animationDurationMs).start();
        target.animate().alpha(scale).setDuration(animationDurationMs).start();
    }

    /**
     * Applies new state to the view.
     *
     * @param newState New state to apply.
     * @param animated should the apply be animated.
     */
    public void applyState(State newState, boolean animated) {
        state = newState;
        animateVisibility(syncingIndicator, state == State.SYNCHRONIZING, animated);
        animateVisibility(notSyncedIcon, state == State.NOT_SYNCHRONIZED, animated);
        animateVisibility(syncedIcon, state == State.SYNCHRONIZED, animated);
    }

    public State getState() {
        return state;
    }
}
