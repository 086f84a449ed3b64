/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel, Apache-2.0), class
 * antistatic.spinnerwheel.WheelVerticalView: no registry reachable from this build serves the
 * library (it was never published on Maven Central; `mvn dependency:get` reports it missing).
 *
 * The tree only names the abstract AbstractWheelView; this is the concrete vertical wheel for the
 * layouts to declare (the altitude and step wheels scroll vertically). Its height, unless the
 * layout fixes it, is four items.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/** A vertical wheel. */
public class WheelVerticalView extends AbstractWheelView {

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getItemsOrientation() {
        return LinearLayout.VERTICAL;
    }

    @Override
    protected int getBaseDimension() {
        return getHeight();
    }

    @Override
    protected int getItemDimension() {
        if (mItemDimension > 0) {
            return mItemDimension;
        }
        return getHeight() / Math.max(1, mVisibleItems);
    }

    @Override
    protected float getMotionEventPosition(MotionEvent event) {
        return event.getY();
    }

    @Override
    protected void measureItemsLayout(int innerWidth, int innerHeight) {
        mItemsLayout.measure(
                View.MeasureSpec.makeMeasureSpec(Math.max(0, innerWidth), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mItemsLayout.layout(0, 0, mItemsLayout.getMeasuredWidth(),
                mItemsLayout.getMeasuredHeight());
        View current = mItemsLayout.getChildAt(mCurrentItemIdx - mFirstItemIdx);
        if (current != null && current.getHeight() > 0) {
            mItemDimension = current.getHeight();
        }
    }

    @Override
    protected void drawItems(Canvas canvas) {
        View current = mItemsLayout.getChildAt(mCurrentItemIdx - mFirstItemIdx);
        if (current == null) {
            return;
        }
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int top = getPaddingTop() + (innerHeight - current.getHeight()) / 2 - current.getTop()
                + mScrollingOffset;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), top);
        mItemsLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int itemWidth = 0;
        int itemHeight = 0;
        if (rebuildItems()) {
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mItemsLayout.measure(unspecified, unspecified);
            itemWidth = mItemsLayout.getMeasuredWidth();
            View current = mItemsLayout.getChildAt(mCurrentItemIdx - mFirstItemIdx);
            itemHeight = current == null ? 0 : current.getMeasuredHeight();
            mItemDimension = itemHeight;
        }

        if (widthMode != MeasureSpec.EXACTLY) {
            int wanted = Math.max(itemWidth + getPaddingLeft() + getPaddingRight(),
                    getSuggestedMinimumWidth());
            width = widthMode == MeasureSpec.AT_MOST ? Math.min(width, wanted) : wanted;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            int wanted = Math.max(itemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom(),
                    getSuggestedMinimumHeight());
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(height, wanted) : wanted;
        }
        setMeasuredDimension(width, height);
    }
}
