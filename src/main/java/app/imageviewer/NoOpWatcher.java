/*
 * A text watcher whose afterTextChanged does nothing with any edit.
 */
package app.imageviewer;

import android.text.Editable;

public class NoOpWatcher extends TextWatcherBase {
    public final LocationMarkerView owner;

    public NoOpWatcher(LocationMarkerView owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
