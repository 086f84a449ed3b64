/*
 * On the first text change only, records the owner's current padding in its paddingRect; every
 * change, the first included, then goes to LocationMarkerView.updatePadding with the new text.
 */
package app.imageviewer;

import android.text.Editable;

public class InitialPaddingWatcher extends TextWatcherBase {
    public final LocationMarkerView owner;
    public boolean firstChange = true;

    public InitialPaddingWatcher(LocationMarkerView owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.firstChange) {
            this.owner.paddingRect.left = this.owner.getPaddingLeft();
            this.owner.paddingRect.top = this.owner.getPaddingTop();
            this.owner.paddingRect.right = this.owner.getPaddingRight();
            this.owner.paddingRect.bottom = this.owner.getPaddingBottom();

            // Cleared so later edits keep the padding captured before any change.
            this.firstChange = false;
        }
        LocationMarkerView.updatePadding(this.owner, s);
    }
}
