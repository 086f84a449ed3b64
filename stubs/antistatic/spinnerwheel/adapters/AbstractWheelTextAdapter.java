/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel, Apache-2.0), class
 * antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter: no registry reachable from this
 * build serves the library (it was never published on Maven Central; `mvn dependency:get`
 * reports it missing). Obfuscated in the tree as v.a.m.AbstractWheelTextAdapter.
 *
 * Holds what app/cloud/session/ScaledTextAdapter and MissionMapFragment2.setupWheel use: the
 * Context constructor, setItemResource / setItemTextResource (the fields f / g in the tree),
 * getItemText and configureTextView, and the item views built from them. getItemsCount() stays
 * abstract, as in the library.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Adapter whose items are text views filled from {@link #getItemText(int)}. */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** Item resource meaning "a plain TextView built in code". */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    /** No resource. */
    protected static final int NO_RESOURCE = 0;

    /** Default text color of TEXT_VIEW_ITEM_RESOURCE items. */
    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;

    /** Default text size of TEXT_VIEW_ITEM_RESOURCE items. */
    public static final int DEFAULT_TEXT_SIZE = 24;

    protected Context context;
    protected LayoutInflater inflater;

    protected int itemResourceId;
    protected int itemTextResourceId;
    /**
     * Nothing in this stub sets this field, so it stays NO_RESOURCE, and getEmptyItem returns null
     * unless it is handed a convertView. In the library, setEmptyItemResource can give it a
     * layout, but this stub has no such setter.
     */
    protected int emptyItemResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    /** Sets the layout resource inflated for each item. */
    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    /** Sets the id of the TextView inside the item layout that shows the text. */
    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /** Returns the text of item {@code index}. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                convertView = getView(itemResourceId, parent);
            }
            TextView textView = getTextView(convertView, itemTextResourceId);
            if (textView != null) {
                CharSequence text = getItemText(index);
                if (text == null) {
                    text = "";
                }
                textView.setText(text);
                configureTextView(textView);
            }
            return convertView;
        }
        return null;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView(emptyItemResourceId, parent);
        }
        if (convertView instanceof TextView) {
            configureTextView((TextView) convertView);
        }
        return convertView;
    }

    /** Styles an item's text view; called after its text is set. */
    protected void configureTextView(TextView view) {
        if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
            view.setTextColor(DEFAULT_TEXT_COLOR);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(DEFAULT_TEXT_SIZE);
            view.setLines(1);
        }
        view.setTypeface(Typeface.SANS_SERIF);
    }

    private TextView getTextView(View view, int textResource) {
        if (view == null) {
            return null;
        }
        try {
            if (textResource == NO_RESOURCE && view instanceof TextView) {
                return (TextView) view;
            } else if (textResource != NO_RESOURCE) {
                return (TextView) view.findViewById(textResource);
            }
        } catch (ClassCastException e) {
            throw new IllegalStateException(
                    "AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }
        return null;
    }

    private View getView(int resource, ViewGroup parent) {
        switch (resource) {
            case NO_RESOURCE:
                return null;
            case TEXT_VIEW_ITEM_RESOURCE:
                return new TextView(context);
            default:
                return inflater.inflate(resource, parent, false);
        }
    }
}
