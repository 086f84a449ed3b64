/*
 * Selection lives in selectedPositions and the action mode follows it: setSelected opens the mode
 * on the first selected row and finishes it when none is left, and the mode's onDestroyActionMode
 * runs clearSelection. clearSelection nulls actionMode before finishing it, so the pass back
 * through onDestroyActionMode finds no mode left to finish.
 */
package app.projects.list.selection;

import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows can be selected: the first selected row starts a contextual action mode on the
 * host activity, the last unselected row (or the mode's close) ends it, and the
 * {@link SelectionCallback} gets the mode's menu and every change.
 */
public abstract class SelectableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public AppCompatActivity hostActivity;
    public SelectionCallback selectionCallback;
    /** Selected positions only: a position that is unselected again is removed. */
    public SparseBooleanArray selectedPositions = new SparseBooleanArray();
    public ActionMode actionMode;

    /**
     * Menu creation and clicks go to selectionCallback; setSelected starts a mode only when that
     * field and hostActivity are set.
     */
    public final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return selectionCallback.onCreateActionMode(mode, mode.getMenuInflater(), menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the mode its menu was not changed, so the menu built in
            // onCreateActionMode stays as it is.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return selectionCallback.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Cleared first so the clearSelection below has no mode to finish again.
            actionMode = null;
            clearSelection();
            selectionCallback.onDestroyActionMode();
        }
    };

    public boolean isSelected(int position) {
        return selectedPositions.get(position);
    }

    public boolean isSelectionMode() {
        return selectedPositions.size() > 0;
    }

    public void toggleSelection(int position) {
        setSelected(position, !isSelected(position));
    }

    public void setSelected(int position, boolean selected) {
        if (selected) {
            selectedPositions.put(position, true);
        } else {
            selectedPositions.delete(position);
        }
        // Rows are redrawn even with no host or callback; only the action mode needs those.
        notifyItemChanged(position);

        if (hostActivity == null || selectionCallback == null) {
            return;
        }
        if (actionMode == null && isSelectionMode()) {
            actionMode = hostActivity.startSupportActionMode(actionModeCallback);
        }
        if (actionMode != null) {
            // Reported before the finish below, so unselecting the last row still reaches the
            // callback for that row.
            selectionCallback.onItemCheckedStateChanged(actionMode, position, selected);
            if (!isSelectionMode()) {
                actionMode.finish();
            }
        }
    }

    /** Unselects every row and ends the action mode. */
    public void clearSelection() {
        // The copy keeps the old keys for redrawing: with rows 2 and 5 selected, both are notified
        // after the set is already empty, so they rebind as unselected.
        SparseBooleanArray selected = selectedPositions.clone();
        selectedPositions.clear();
        for (int i = 0; i < selected.size(); i++) {
            notifyItemChanged(selected.keyAt(i));
        }
        if (actionMode != null) {
            ActionMode mode = actionMode;
            actionMode = null;
            mode.finish();
        }
    }
}
