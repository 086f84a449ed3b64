/*
 * Backs the browser's ListView with one flat list of names, folders first and files after, and
 * records how many folders lead the list so only those rows draw the tinted folder icon. Items are
 * plain strings, and a row's position also serves as its id.
 */
package app.lansanix;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synetec.pix4dmapper.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FileListAdapter extends BaseAdapter {

    public Activity activity;

    public List<String> items;

    /**
     * Index of the first file row. Folders [.., DCIM] and files [a.jpg] give items [.., DCIM,
     * a.jpg] with folderCount 2, so position 2 gets no icon.
     */
    public int folderCount;

    public Drawable folderIcon;

    public FileListAdapter(Activity activity, Collection<String> folders,
                           Collection<String> files) {
        this.activity = activity;

        items = new ArrayList<>();

        // folders first
        items.addAll(folders);
        folderCount = items.size();
        items.addAll(files);

        // Every new adapter fetches the drawable and tints it with a MULTIPLY color filter; the
        // dialog clears this filter when it replaces the adapter or closes.
        folderIcon = activity.getResources().getDrawable(2131230924);
        int dirColor = activity.getResources().getColor(2131099860);
        folderIcon.setColorFilter(dirColor, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params
        // without adding the row, because ListView adds it itself.
        View ret = activity.getLayoutInflater().inflate(2131493018, parent,
                                                        false);

        ImageView icon = (ImageView) ret.findViewById(R.id.directory_chooser_item_icon);
        TextView text = (TextView) ret.findViewById(R.id.directory_chooser_item_content);

        text.setText(items.get(position));

        // use the folder icon where needed
        if (position < folderCount) {
            icon.setImageDrawable(folderIcon);
            icon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so file names line up with folder
            // names.
            icon.setVisibility(View.INVISIBLE);
        }

        return ret;
    }
}
