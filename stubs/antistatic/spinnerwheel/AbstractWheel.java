/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel, Apache-2.0), class
 * antistatic.spinnerwheel.AbstractWheel: no registry reachable from this build serves the library
 * (it was never published on Maven Central; `mvn dependency:get` reports
 * com.github.antistatic:spinnerwheel and antistatic:spinnerwheel missing). Obfuscated in the tree
 * as v.a.c.
 *
 * Holds what the tree calls (MissionMapFragment2, WaypointMissionFragment,
 * FreeflightMissionFragment): setViewAdapter, setCurrentItem(int) and setCurrentItem(int, boolean)
 * (k in the tree), addChangingListener / addClickingListener (the lists o / q in the tree), plus
 * the wheel's own touch handling: dragging moves the current item one item height at a time and
 * tells the changing listeners at each step, tapping an item above or below the current one tells
 * the clicking listeners, as the library does. Left out: fling and animated scrolling
 * (setCurrentItem(i, true) moves at once), cyclic wheels, scrolling listeners and the styleable
 * attributes (four visible items, the library's default).
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import java.util.LinkedList;
import java.util.List;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

/** A scrollable wheel of items, one of which is current. */
public abstract class AbstractWheel extends View {

    /** Count of visible items (the library's default). */
    protected static final int DEF_VISIBLE_ITEMS = 4;

    protected int mCurrentItemIdx = 0;
    protected int mVisibleItems = DEF_VISIBLE_ITEMS;
    protected WheelViewAdapter mViewAdapter;

    /** Pixel offset of the drag in progress, less than one item. */
    protected int mScrollingOffset;
    protected boolean mIsScrollingPerformed;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<>();

    private final int touchSlop;
    private float downPosition;
    private float lastPosition;

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    //----------------------------------------------------------------------------------------
    //  Orientation-specific measurements
    //----------------------------------------------------------------------------------------

    /** Height of the wheel for a vertical wheel, width for a horizontal one. */
    protected abstract int getBaseDimension();

    /** Height of one item for a vertical wheel, width for a horizontal one. */
    protected abstract int getItemDimension();

    /** y of the event for a vertical wheel, x for a horizontal one. */
    protected abstract float getMotionEventPosition(MotionEvent event);

    /** Drops the item views so they are built again at the next draw. */
    public abstract void invalidateItemsLayout(boolean clearCaches);

    //----------------------------------------------------------------------------------------
    //  Adapter and current item
    //----------------------------------------------------------------------------------------

    public WheelViewAdapter getViewAdapter() {
        return mViewAdapter;
    }

    /** Sets the adapter that supplies the items, and shows them. */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.mViewAdapter = viewAdapter;
        invalidateItemsLayout(true);
    }

    public int getCurrentItem() {
        return mCurrentItemIdx;
    }

    /** Makes item {@code index} current, without animation. */
    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes item {@code index} current and tells the changing listeners. Indices outside the
     * adapter's range, or a wheel without items, are ignored, as in the library. {@code animated}
     * is accepted but the wheel moves at once.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
            return;
        }
        if (index < 0 || index >= mViewAdapter.getItemsCount()) {
            return;
        }
        if (index != mCurrentItemIdx) {
            mScrollingOffset = 0;
            int old = mCurrentItemIdx;
            mCurrentItemIdx = index;
            notifyChangingListeners(old, mCurrentItemIdx);
            invalidate();
        }
    }

    protected boolean isValidItemIndex(int index) {
        return mViewAdapter != null && index >= 0 && index < mViewAdapter.getItemsCount();
    }

    //----------------------------------------------------------------------------------------
    //  Listeners
    //----------------------------------------------------------------------------------------

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    protected void notifyClickListenersAboutClick(int item) {
        for (OnWheelClickedListener listener : clickingListeners) {
            listener.onItemClicked(this, item);
        }
    }

    //----------------------------------------------------------------------------------------
    //  Touch
    //----------------------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mViewAdapter == null) {
            return true;
        }
        float position = getMotionEventPosition(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = position;
                lastPosition = position;
                mIsScrollingPerformed = false;
                disallowParentIntercept();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsScrollingPerformed && Math.abs(position - downPosition) > touchSlop) {
                    mIsScrollingPerformed = true;
                    lastPosition = position;
                }
                if (mIsScrollingPerformed) {
                    doScroll((int) (position - lastPosition));
                    lastPosition = position;
                }
                disallowParentIntercept();
                break;
            case MotionEvent.ACTION_UP:
                if (!mIsScrollingPerformed) {
                    // A tap: the item under the finger, counted from the current (centre) one.
                    int itemDimension = Math.max(1, getItemDimension());
                    int distance = (int) position - getBaseDimension() / 2;
                    if (distance > 0) {
                        distance += itemDimension / 2;
                    } else {
                        distance -= itemDimension / 2;
                    }
                    int items = distance / itemDimension;
                    if (items != 0 && isValidItemIndex(mCurrentItemIdx + items)) {
                        notifyClickListenersAboutClick(mCurrentItemIdx + items);
                    }
                    performClick();
                } else {
                    // A released drag only settles on the nearest item, unlike the library, whose
                    // scroller also flings on a fast release, so its wheel can travel several
                    // items after the finger lifts.
                    justify();
                }
                mIsScrollingPerformed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsScrollingPerformed) {
                    justify();
                }
                mIsScrollingPerformed = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /** Moves the drag offset by {@code delta} pixels, changing the current item per full item. */
    private void doScroll(int delta) {
        int itemDimension = Math.max(1, getItemDimension());
        int count = mViewAdapter.getItemsCount();
        mScrollingOffset += delta;
        int steps = mScrollingOffset / itemDimension;
        if (steps != 0) {
            // Dragging towards the end of the view shows earlier items.
            int target = mCurrentItemIdx - steps;
            if (target < 0) {
                target = 0;
            } else if (target >= count) {
                target = count - 1;
            }
            int offset = mScrollingOffset - steps * itemDimension;
            setCurrentItem(target, false);
            mScrollingOffset = offset;
        }
        // No dragging past the first or the last item by more than half an item.
        int limit = itemDimension / 2;
        if (mCurrentItemIdx == 0 && mScrollingOffset > limit) {
            mScrollingOffset = limit;
        } else if (mCurrentItemIdx == count - 1 && mScrollingOffset < -limit) {
            mScrollingOffset = -limit;
        }
        invalidate();
    }

    /** At the end of a drag, settles on the nearest item. */
    private void justify() {
        int itemDimension = Math.max(1, getItemDimension());
        int offset = mScrollingOffset;
        mScrollingOffset = 0;
        if (offset > itemDimension / 2) {
            setCurrentItem(mCurrentItemIdx - 1, false);
        } else if (offset < -itemDimension / 2) {
            setCurrentItem(mCurrentItemIdx + 1, false);
        }
        invalidate();
    }
}
