/*
 * An image view that shows a connection state: a fixed icon when connected, a looping four-frame
 * animation while connecting, and an empty drawable otherwise. Each update first calls the
 * overridden clearAnimation, which stops and drops any running frame animation, so an earlier
 * animation never keeps running under a new image.
 */
package com.synetec.pix4dmapper.frontend.missionmanager;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import com.synetec.datastructs.ConnectionState;
import com.synetec.pix4dmapper.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import androidx.appcompat.widget.AppCompatImageView;

public class ConnectionStateImageView extends AppCompatImageView {

    public static final Logger logger = LoggerFactory.getLogger(ConnectionStateImageView.class);

    /**
     * The animation built for CONNECTING; it is null whenever none is active, because
     * clearAnimation resets it.
     */
    public AnimationDrawable frameAnimation;

    public ConnectionStateImageView(final Context context) {
        super(context);
        // Starts from the empty icon at full opacity, the same state that DISCONNECTED produces.
        clearAnimation();
        setAlpha(1f);
        setImageDrawable(getResources().getDrawable(R.drawable.ic_empty));

    }

    public ConnectionStateImageView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        clearAnimation();
        setAlpha(1f);
        setImageDrawable(getResources().getDrawable(R.drawable.ic_empty));

    }

    public void updateConnectionState(final ConnectionState connectionState) {
        clearAnimation();
        setAlpha(1f);
        switch (connectionState.getState()) {
            case CONNECTED:
                setImageDrawable(getResources().getDrawable(R.drawable.ic_statusbar_rc_connected));
                break;
            case CONNECTING:
                // A new drawable is built on each CONNECTING update; four 400 ms frames give a 1.6
                // s loop.
                frameAnimation = new AnimationDrawable();
                frameAnimation.addFrame(getResources().getDrawable(R.drawable.ic_statusbar_rc_connecting_1), 400);
                frameAnimation.addFrame(getResources().getDrawable(R.drawable.ic_statusbar_rc_connecting_2), 400);
                frameAnimation.addFrame(getResources().getDrawable(R.drawable.ic_statusbar_rc_connecting_3), 400);
                frameAnimation.addFrame(getResources().getDrawable(R.drawable.ic_statusbar_rc_connecting_4), 400);
                // Set true if you don't want repeat animation
                frameAnimation.setOneShot(false);
                setImageDrawable(frameAnimation);
                // Start the frame animation asynchronously.
                Completable.fromAction(() -> {
                    // The lambda reads the field rather than a local, so if clearAnimation has
                    // nulled it before the action runs, the NullPointerException is caught and
                    // logged.
                    try {
                        frameAnimation.start();
                    } catch (NullPointerException e) {
                        logger.error(e.toString());
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe();
                break;
            case DISCONNECTED:
                setImageDrawable(getResources().getDrawable(R.drawable.ic_empty));
                break;
            default:
                setImageDrawable(getResources().getDrawable(R.drawable.ic_empty));
                break;
        }
    }

    /**
     * Extends the view-animation reset to the frame animation as well, and also clears the
     * background.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        setBackground(null);
        frameAnimation = null;
    }
}
