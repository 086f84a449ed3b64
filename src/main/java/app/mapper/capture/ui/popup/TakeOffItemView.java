/*
 * A clickable TextView bound to one TakeOffItem: setItem shows the item and colours it by state,
 * and a tap launches or displays the help text.
 */
package app.mapper.capture.ui.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.synetec.datastructs.takeoffItem.TakeOffItem;
import com.synetec.datastructs.takeoffItem.TakeOffItemState;

import java.net.URISyntaxException;

/**
 * One row of the take-off checklist: the description of the item's state, in the state's colour;
 * a tap opens the item's help (the screen its intent URI names, else its text).
 */
public class TakeOffItemView extends TextView implements View.OnClickListener {

    /** By state: unknown, in progress, info, warning, failed, succeeded. */
    public static final int[] STATE_COLORS = {0xFF9E9E9E, 0xFFFFFFFF, 0xFF4FC3F7, 0xFFFFB74D, 0xFFEF5350, 0xFF81C784};

    public TakeOffItem item;

    public TakeOffItemView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public void setItem(TakeOffItem item) {
        this.item = item;
        setText(item.getStateDescription());
        // Indexes by ordinal, so the enum's order must match the six colours; a seventh state
        // would throw ArrayIndexOutOfBoundsException.
        setTextColor(STATE_COLORS[item.getState().ordinal()]);
    }

    @Override
    public void onClick(View view) {
        String help = item.getHelpText();
        // Without help text the tap does nothing.
        if (help == null) {
            return;
        }
        // Only text starting with intent: is parsed as an intent URI; a malformed one is rethrown
        // as IllegalStateException.
        if (help.startsWith("intent:")) {
            try {
                getContext().startActivity(Intent.parseUri(help, Intent.URI_INTENT_SCHEME));
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        } else {
            // The null button listener just dismisses the dialog on OK.
            new AlertDialog.Builder(getContext()).setMessage(help).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * These getters, like onClick, read item, so setItem must have run first.
     */
    public String getName() {
        return item.getName();
    }

    public TakeOffItemState getState() {
        return item.getState();
    }

    public String getStateDescriptionText() {
        return item.getStateDescription();
    }
}
