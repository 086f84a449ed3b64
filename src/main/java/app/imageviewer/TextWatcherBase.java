/*
 * Gives beforeTextChanged and onTextChanged empty bodies, so subclasses implement only
 * afterTextChanged, which stays abstract.
 */
package app.imageviewer;

import android.text.TextWatcher;

/**
 * Text watcher whose subclasses act after a change only.
 */
public abstract class TextWatcherBase implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
