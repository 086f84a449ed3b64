/*
 * Copies each edited description into the owner's location marker, except while the owner's
 * restoringState flag is set, so text put back during a restore is not written to the marker
 * again.
 */
package app.imageviewer;

import android.text.Editable;

public class DescriptionWatcher extends TextWatcherBase {

    public final LocationMarkerView owner;

    public DescriptionWatcher(LocationMarkerView view) {
        owner = view;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (owner.restoringState) {
            return;
        }

        owner.locationMarker.setDescription(s.toString());
    }
}
