/*
 * Passes adapter data-set notifications on to one CarouselView, which refreshes with
 * updateData(false) on a change and updateData(true) on invalidation.
 */
package widget.adapter;

import android.database.DataSetObserver;

public class CarouselDataObserver
extends DataSetObserver {
    public final CarouselView owner;

    public CarouselDataObserver(CarouselView carouselView) {
        this.owner = carouselView;
    }

    @Override
    public void onChanged() {
        this.owner.updateData(false);
    }

    @Override
    public void onInvalidated() {
        this.owner.updateData(true);
    }
}
