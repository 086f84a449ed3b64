/*
 * Base view for mission-start popups: it routes the next button and back cancellation to one
 * PopupInteractionListener and owns a CompositeDisposable that is cleared on detach.
 */
package app.mapper.capture.ui.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.synetec.pix4dmapper.R;
import com.synetec.pix4dmapper.frontend.widgets.Popup;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A popup of the mission start: tells its listener when the mission may start, is started (its
 * next button) or the popup is cancelled (dismissed by back); its subscriptions end when it leaves
 * the window.
 */
public class BasePopup extends Popup {

    public final CompositeDisposable disposables = new CompositeDisposable();
    public PopupInteractionListener interactionListener;

    public BasePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPopupInteractionListenerListener(final PopupInteractionListener listener) {
        interactionListener = listener;
        // Cancel goes straight to the listener's onCancel, and a null listener also removes the
        // cancel callback.
        setOnCancelListener(listener == null ? null : listener::onCancel);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        View next = findViewById(R.id.buttonNext);
        if (next != null) {
            // The field is read at tap time, so a listener set after inflation still gets
            // onStartMission; layouts without buttonNext get no handler.
            next.setOnClickListener(v -> interactionListener.onStartMission());
        }
    }

    /** Fades the popup out and takes it off the screen. */
    public void dismiss() {
        fadeOut();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear disposes every held subscription but keeps the container usable, so a popup
        // attached again can subscribe anew.
        disposables.clear();
    }

    public interface PopupInteractionListener {
        void onStartMission();

        void onCancel();

        void onEnableStart();

        void onDisableStart();
    }
}
