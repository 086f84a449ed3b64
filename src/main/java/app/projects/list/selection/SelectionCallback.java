/*
 * SelectableAdapter passes menu creation and item clicks through with their return values, reports
 * each change made through setSelected while a mode is open, and calls onDestroyActionMode only
 * after it has cleared the selection.
 */
package app.projects.list.selection;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

/**
 * What a {@link SelectableAdapter} hands its contextual action mode to: the menu, its clicks,
 * each change of a row's selection and the end of the mode.
 */
public interface SelectionCallback {

    boolean onActionItemClicked(ActionMode mode, MenuItem menuItem);

    boolean onCreateActionMode(ActionMode mode, MenuInflater menuInflater, Menu menu);

    void onItemCheckedStateChanged(ActionMode mode, int position, boolean checked);

    void onDestroyActionMode();
}
