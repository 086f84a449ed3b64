/*
 * Turns scroll deltas into item steps on a CarouselView. It adds each delta to the view's pixel
 * offset, converts that into a count of whole items, and moves the position by that count: it
 * wraps when looping and clamps at the ends otherwise. It then subtracts the pixels consumed and
 * keeps the offset within plus or minus baseDimension. It writes the view's offset and scroller
 * state directly and casts view.adapter to ScaledTextAdapter.
 */
package widget.adapter;

import app.cloud.session.ScaledTextAdapter;

public class CarouselScrollListener implements CarouselScroller.ScrollListener {
    public final CarouselView owner;

    public CarouselScrollListener(CarouselView carouselView) {
        this.owner = carouselView;
    }

    public void scrollByOffset(int delta) {
        CarouselView view = this.owner;
        view.offset += delta;
        int itemDimension = view.getItemDimension();
        int offset = view.offset;
        // Division truncates toward zero, and a positive offset moves toward lower positions. For
        // example, with item 100 and offset 250, itemShift is 2, so position 5 becomes 3, and the
        // remainder of 50 is treated as 0 by the check below.
        int itemShift = offset / itemDimension;
        int newPosition = view.position - itemShift;
        int count = ((ScaledTextAdapter) view.adapter).items.length;
        int remainder = offset % itemDimension;
        // up to half an item past the boundary does not count as a step
        if (Math.abs(remainder) <= itemDimension / 2) {
            remainder = 0;
        }
        // When looping, a remainder past half an item counts as one more step in its direction.
        // For example, an offset of 260 gives remainder 60, so the shift becomes 3.
        if (view.looping && count > 0) {
            if (remainder > 0) {
                --newPosition;
                ++itemShift;
            } else if (remainder < 0) {
                ++newPosition;
                --itemShift;
            }
            // wrap the position into [0, count)
            while (newPosition < 0) {
                newPosition += count;
            }
            newPosition %= count;
        } else if (newPosition < 0) {
            itemShift = view.position;
            newPosition = 0;
        } else if (newPosition >= count) {
            itemShift = view.position - count + 1;
            newPosition = count - 1;
        } else if (newPosition > 0 && remainder > 0) {
            --newPosition;
            ++itemShift;
        } else if (newPosition < --count && remainder < 0) {
            ++newPosition;
            --itemShift;
        }
        int startOffset = view.offset;
        // scrollTo runs only when the position changed; otherwise a redraw is enough to show the
        // new offset.
        if (newPosition != view.position) {
            view.scrollTo(newPosition, false);
        } else {
            view.invalidate();
        }
        int baseDimension = view.getBaseDimension();
        // Removes the pixels of the whole items stepped. For example, 260 - 3 * 100 = -40, which
        // leaves the carousel 40 px into the next item.
        int newOffset = startOffset - itemShift * itemDimension;
        view.offset = newOffset;
        if (newOffset > baseDimension) {
            // For example, with base 100 and offset 250, this gives 50 + 100 = 150, which the
            // check below then pins to 100.
            view.offset = newOffset % baseDimension + baseDimension;
        }
        baseDimension = this.owner.getBaseDimension();
        // At either bound, the fling is stopped with forceFinished so the scroller does not keep
        // pushing past the limit.
        if (this.owner.offset > baseDimension) {
            this.owner.offset = baseDimension;
            this.owner.scrollHelper.scroller.forceFinished(true);
        } else if (this.owner.offset < -baseDimension) {
            this.owner.offset = -baseDimension;
            this.owner.scrollHelper.scroller.forceFinished(true);
        }
    }
}
