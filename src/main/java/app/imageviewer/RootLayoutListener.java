/*
 * Re-runs the owner's text padding with the name view's current text whenever the observed view's
 * bounds change, so the padding follows layouts that the text alone would not trigger.
 */
package app.imageviewer;

import android.view.View;

/**
 * Lays the marker's padding out again for its name whenever its inner layout changes (switching
 * between display and edit).
 */
public class RootLayoutListener implements View.OnLayoutChangeListener {
    public final LocationMarkerView owner;

    public RootLayoutListener(LocationMarkerView owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        owner.adjustPaddingForText(owner.nameView.getText());
    }
}
