/*
 * Clickable bar that shows synchronization progress as a label, a determinate progress bar and a
 * SynchronizeStateView icon. Callers set a range with setProgressRange and push values with
 * setProgress, which only moves forward unless forced. They mark activity with startSynchronizing.
 * Each of these ends in updateAppearance, which derives icon state, label, enabled state,
 * background and alpha from the shared fields synchronizing, progress, maxProgress, completeOnFull
 * and userEnabled. setSynchronizing, setCompleteOnFull and setUserEnabled only change fields, so
 * updateAppearance or updateView must follow them.
 */
package com.synetec.pix4dmapper.frontend.widgets;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.synetec.pix4dmapper.R;

/**
 * Widget for synchronization display.
 */
public class SynchronizeView extends FrameLayout {
    public boolean synchronizing;
    public int maxProgress;
    public int progress;
    /**
     * When true, reaching maxProgress while not synchronizing shows the SYNCHRONIZED state.
     */
    public boolean completeOnFull;

    // Support argument to avoid failed comparisons between zero values on resets.
    public boolean forceUpdate;
    public boolean userEnabled = true;

    public int accentColor;
    public String idleText;
    public String syncingText;
    public String syncedText;

    public TextView label;
    public ProgressBar progressBar;
    public SynchronizeStateView stateView;
    public View clickTarget;
    public ObjectAnimator progressAnimator;

    public SynchronizeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.widget_synchronize, this);

        clickTarget = findViewById(R.id.view_click_target);
        label = (TextView) findViewById(R.id.synchronize_label);
        progressBar = (ProgressBar) findViewById(R.id.synchronize_progress);
        stateView = (SynchronizeStateView) findViewById(R.id.synchronize_state_view);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SynchronizeView, 0, 0);

        // Falls back to primary_light. This color tints both the progress bar and the spinner, and
        // it is the background of an enabled, not-synchronized view.
        accentColor = a.getColor(R.styleable.SynchronizeView_accentColor, ContextCompat.getColor(context, R.color.primary_light));
        progressBar.setProgressTintList(ColorStateList.valueOf(accentColor));
        progressBar.setProgressDrawable(a.getDrawable(R.styleable.SynchronizeView_progressBarSource));

        stateView.notSyncedIcon.setImageDrawable(a.getDrawable(R.styleable.SynchronizeView_notSyncedIcon));
        stateView.syncingIndicator.setIndeterminateTintList(ColorStateList.valueOf(accentColor));

        idleText = a.getString(R.styleable.SynchronizeView_idleText);
        syncingText = a.getString(R.styleable.SynchronizeView_syncingText);
        syncedText = a.getString(R.styleable.SynchronizeView_syncedText);

        a.recycle();
    }

    /**
     * Sets the progress back to 0 by raising forceUpdate around setProgress; without it, the
     * forward-only check would reject any value not above the current one.
     */
    public void resetProgress(boolean animated) {
        forceUpdate = true;
        setProgress(0, animated);
        forceUpdate = false;
    }

    public void setProgressRange(int startProgress, int progressMax, boolean completeOnFull, boolean animated) {
        maxProgress = progressMax;
        // The bar's max is a resource factor times progressMax, and setProgress multiplies by the
        // same factor. With progressMax 5, progress 2 sits at 2/5 of the bar whatever the factor,
        // and an animation between two units passes through intermediate bar values.
        progressBar.setMax(getResources().getInteger(R.integer.synchronize_progress_max) * progressMax);

        this.completeOnFull = completeOnFull;

        // Forced so the start value is applied even when it is not above the current progress.
        forceUpdate = true;
        setProgress(startProgress, animated);
        forceUpdate = false;
    }

    public void setProgress(int newProgress, boolean animated) {
        // Only accept increasing progress values.
        // If you need to reset the progress, call {@link #resetProgress(boolean)}.
        if (!forceUpdate && newProgress <= progress) {
            // With progress at 3, a call with 3 or 2 returns here and leaves the bar and label
            // unchanged.
            return;
        }

        progress = newProgress;

        // A running animation is cancelled so it stops writing its older target into the bar.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        if (animated) {
            // Starts from the bar's current value, which may be mid-animation, in bar units rather
            // than progress units.
            int oldProgressBarProgress = progressBar.getProgress();
            int newProgressBarProgress = progress * getResources().getInteger(R.integer.synchronize_progress_max);

            progressAnimator = ObjectAnimator.ofInt(progressBar, "progress",
                    oldProgressBarProgress, newProgressBarProgress);
            progressAnimator.setDuration(getResources().getInteger(R.integer.synchronize_progress_change_time));
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.start();
        } else {
            progressBar.setProgress(progress * getResources().getInteger(R.integer.synchronize_progress_max));
        }

        updateAppearance(animated);
    }

    public void startSynchronizing(boolean force) {
        // Only sets the flag; it is cleared solely through setSynchronizing(false). force is
        // passed on as updateAppearance's animated argument.
        synchronizing = true;
        updateAppearance(force);
    }

    public final void updateAppearance(boolean animated) {
        SynchronizeStateView.State state = SynchronizeStateView.State.NOT_SYNCHRONIZED;
        String labelText = idleText;

        // Move to complete state when target is achieved if autocomplete is enabled
        if (!synchronizing && completeOnFull && progress >= maxProgress && maxProgress > 0) {
            // maxProgress > 0 in the condition keeps an unset range, 0 of 0, from counting as
            // complete.
            state = SynchronizeStateView.State.SYNCHRONIZED;
            labelText = syncedText;
        }

        if (synchronizing) {
            state = SynchronizeStateView.State.SYNCHRONIZING;
            labelText = syncingText;
        }

        stateView.applyState(state, animated);

        // "SYNCING (0 / 100)"
        labelText += " (" + Math.min(progress, maxProgress) + " / " + maxProgress + ")";
        // The count is capped at maxProgress, so progress 7 of 5 reads (5 / 5).
        label.setText(labelText);

        // Clickable only while enabled, with a progress range set and not yet synchronized.
        clickTarget.setEnabled(userEnabled && maxProgress > 0 && stateView.getState() != SynchronizeStateView.State.SYNCHRONIZED);

        float alpha = clickTarget.isEnabled() ? 1f : 0.3f;
        int color;

        // Only an enabled, not-yet-synchronized view gets the accent background; syncing, synced
        // or disabled views use primary_light, and disabled ones are also drawn at 30% opacity.
        if (clickTarget.isEnabled() && stateView.getState() == SynchronizeStateView.State.NOT_SYNCHRONIZED) {
            color = accentColor;
        } else {
            color = ContextCompat.getColor(getContext(), R.color.primary_light);
        }

        int duration = getResources().getInteger(R.integer.animation_quick);

        if (animated) {
            // Cross-fades from the current background to the new color; the progress bar is faded
            // in only while synchronizing.
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{getBackground(), new ColorDrawable(color)});
            setBackground(transitionDrawable);
            transitionDrawable.startTransition(duration);
            animate().alpha(alpha).setDuration(duration).start();

            progressBar.animate().alpha(stateView.getState() == SynchronizeStateView.State.SYNCHRONIZING ? 1f : 0f).setDuration(duration).start();
        } else {
            // Cancel potentially running animations.
            animate().cancel();
            progressBar.animate().cancel();

            setBackgroundColor(color);
            setAlpha(alpha);
            progressBar.setAlpha(stateView.getState() == SynchronizeStateView.State.SYNCHRONIZING ? 1f : 0f);
        }
    }

    /**
     * This overload and the methods below, up to updateView, forward to setProgressRange,
     * resetProgress, setProgress, startSynchronizing and updateAppearance.
     */
    public void resetProgress(int startProgress, int progressMax, boolean completeOnFull, boolean animated) {
        setProgressRange(startProgress, progressMax, completeOnFull, animated);
    }

    public void clearProgress(boolean animated) {
        resetProgress(animated);
    }

    public void updateProgress(int newProgress, boolean animated) {
        setProgress(newProgress, animated);
    }

    public void showSynchronizing(boolean force) {
        startSynchronizing(force);
    }

    public void updateView(boolean animated) {
        updateAppearance(animated);
    }

    /**
     * Unlike setEnabled, this does not redraw; call updateAppearance afterwards.
     */
    public void setUserEnabled(boolean userEnabled) {
        this.userEnabled = userEnabled;
    }

    public void setSynchronizing(boolean synchronizing) {
        this.synchronizing = synchronizing;
    }

    public void setCompleteOnFull(boolean completeOnFull) {
        this.completeOnFull = completeOnFull;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Replaces the outline with a plain rectangle of the new size, which the system uses for
        // this view's shadow.
        setOutlineProvider(new RectOutlineProvider(w, h));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public class RectOutlineProvider extends ViewOutlineProvider {
        public int width;
        public int height;

        public RectOutlineProvider(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRect(0, 0, width, height);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Clicks go to the inner click target, whose enabled state updateAppearance controls, so a
        // disabled or synced bar ignores clicks.
        clickTarget.setOnClickListener(onClickListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Stores the flag in userEnabled instead of calling super.setEnabled, then redraws with
        // animation.
        userEnabled = enabled;
        updateAppearance(true);
    }
}
