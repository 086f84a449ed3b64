package app.mapper.capture.ui.popup;

import android.content.Context;
import android.widget.TextView;

import com.synetec.datastructs.takeoffItem.TakeOffItem;
import com.synetec.datastructs.takeoffItem.TakeOffItemState;

/**
 * One row of the take-off checklist: the item's name and the description of its state.
 */
public class TakeOffItemView extends TextView {

    public TakeOffItem item;

    public TakeOffItemView(Context context) {
        super(context);
    }

    public void setItem(TakeOffItem item) {
        this.item = item;
        setText(item.getName() + ": " + item.getStateDescription());
    }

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
