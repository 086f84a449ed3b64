/*
 * Writes each edited name into the owner's location marker, unless the owner's restoringState flag
 * is set during a restore.
 */
package app.imageviewer;

import android.text.Editable;

public class NameWatcher extends TextWatcherBase {

    public final LocationMarkerView owner;

    public NameWatcher(LocationMarkerView loc) {
        this.owner = loc;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.owner.restoringState) {
            return;
        }
        owner.locationMarker.setName(s.toString());
    }
}
