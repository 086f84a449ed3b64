/*
 * Any click on the attached view returns the owning LocationMarkerView to its DISPLAY edit state;
 * which view was clicked is ignored.
 */
package app.imageviewer;

import android.view.View;

public class EditModeClickListener implements View.OnClickListener {
    public final LocationMarkerView owner;

    public EditModeClickListener(LocationMarkerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.setEditState(LocationMarkerView.EditState.DISPLAY);
    }
}
