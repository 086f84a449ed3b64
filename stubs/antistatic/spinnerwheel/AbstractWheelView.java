/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel, Apache-2.0), class
 * antistatic.spinnerwheel.AbstractWheelView: no registry reachable from this build serves the
 * library (it was never published on Maven Central; `mvn dependency:get` reports it missing).
 * Obfuscated in the tree as v.a.d / widget.adapter.d (the type of the altitude and step wheels).
 *
 * Builds the visible item views from the adapter into a detached LinearLayout and draws it with
 * the current item centred, as the library does. The library's selector, dividers and item
 * fading are left out.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** A wheel that draws its items from the adapter's views. */
public abstract class AbstractWheelView extends AbstractWheel {

    /** The item views of the visible range; not attached to the window. */
    protected LinearLayout mItemsLayout;

    /** Adapter index of the first view in {@link #mItemsLayout}. */
    protected int mFirstItemIdx;

    /** The current item when {@link #mItemsLayout} was built. */
    private int builtForItem = -1;

    /** Measured size of one item along the wheel; 0 until items are built. */
    protected int mItemDimension;

    public AbstractWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** {@link LinearLayout#VERTICAL} or {@link LinearLayout#HORIZONTAL}. */
    protected abstract int getItemsOrientation();

    /** Lays out {@link #mItemsLayout} for the given inner size of this view. */
    protected abstract void measureItemsLayout(int innerWidth, int innerHeight);

    /** Draws {@link #mItemsLayout} shifted so that the current item is centred. */
    protected abstract void drawItems(Canvas canvas);

    @Override
    public void invalidateItemsLayout(boolean clearCaches) {
        builtForItem = -1;
        if (clearCaches) {
            mItemsLayout = null;
        }
        requestLayout();
        invalidate();
    }

    /** Builds the item views around the current item when needed; false if there is nothing. */
    protected boolean rebuildItems() {
        if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
            return false;
        }
        if (mItemsLayout != null && builtForItem == mCurrentItemIdx) {
            return true;
        }
        if (mItemsLayout == null) {
            mItemsLayout = new LinearLayout(getContext());
            mItemsLayout.setOrientation(getItemsOrientation());
        }
        mItemsLayout.removeAllViews();
        // One extra item on each side, so a drag never shows an empty edge.
        int half = mVisibleItems / 2 + 1;
        mFirstItemIdx = mCurrentItemIdx - half;
        View[] views = new View[2 * half + 1];
        for (int i = 0; i < views.length; i++) {
            int index = mFirstItemIdx + i;
            // Passes null as the view to reuse, so the adapter builds a new view for every item at
            // each rebuild, unlike the library, which hands the adapter recycled item views.
            View view = isValidItemIndex(index)
                    ? mViewAdapter.getItem(index, null, mItemsLayout)
                    : mViewAdapter.getEmptyItem(null, mItemsLayout);
            views[i] = view;
        }
        // Empty places get a blank view of an item's size, measured from the current item.
        int probe = views[half] != null ? measureAlong(views[half]) : 0;
        for (View view : views) {
            if (view == null) {
                view = new View(getContext());
                view.setLayoutParams(blankParams(probe));
            }
            mItemsLayout.addView(view);
        }
        builtForItem = mCurrentItemIdx;
        return true;
    }

    /** Size of {@code view} along the wheel when measured on its own. */
    protected int measureAlong(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return getItemsOrientation() == LinearLayout.VERTICAL
                ? view.getMeasuredHeight() : view.getMeasuredWidth();
    }

    private ViewGroup.LayoutParams blankParams(int size) {
        return getItemsOrientation() == LinearLayout.VERTICAL
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
                : new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rebuildItems()) {
            measureItemsLayout(getWidth() - getPaddingLeft() - getPaddingRight(),
                    getHeight() - getPaddingTop() - getPaddingBottom());
            drawItems(canvas);
        }
    }
}
