/*
 * List adapter over StringPair items, binding first and second into the two text views of an
 * inflated row layout.
 */
package app.lansanix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synetec.pix4dmapper.R;

import java.util.List;

/**
 * Rows of the help screen: the pair's first string as the title, the second below it.
 */
public class TutorialsAdapter extends BaseAdapter {
    public final Context context;
    public final List<StringPair> items;

    public TutorialsAdapter(Context context, List<StringPair> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public StringPair getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows its position rather than its item when items
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; otherwise it inflates with parent for layout
        // params but without attaching, since the list attaches rows itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_tutorial, parent, false);
        // Rows are rebound on every call, so a reused row shows the new item's texts.
        StringPair item = items.get(position);
        ((TextView) row.findViewById(R.id.tutorial_title)).setText(item.first);
        ((TextView) row.findViewById(R.id.tutorial_description)).setText(item.second);
        return row;
    }
}
