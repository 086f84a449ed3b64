package com.synetec.pix4dmapper.frontend.startmission;

import android.view.animation.Animation;

/**
 * Tracks the arrow animation; starts the mission when it ends while the button is still held.
 */
public class TouchAnimationListener implements Animation.AnimationListener {
    public final PopupTouchListener touchListener;

    public TouchAnimationListener(PopupTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        touchListener.animating = true;
        StartMissionPopup2.LOG.debug("onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        StartMissionPopup2.LOG.debug("onAnimationEnded");
        // The flag is set again on each start and cleared by a release, so the mission only starts
        // when the button was held the whole time.
        if (touchListener.animating) {
            touchListener.popup.interactionListener.onStartMission(); // Start the mission.
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        StartMissionPopup2.LOG.debug("onAnimationRepeat");
    }
}
