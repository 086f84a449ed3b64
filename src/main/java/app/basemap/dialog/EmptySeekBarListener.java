package app.basemap.dialog;

import android.widget.SeekBar;

/**
 * Placeholder OnSeekBarChangeListener if you only want to override a few methods.
 */
public class EmptySeekBarListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * All three callbacks do nothing, so a subclass overrides only the ones it needs.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
