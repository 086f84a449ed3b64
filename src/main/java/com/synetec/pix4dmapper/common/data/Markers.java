/*
 * An ArrayList of LocationMarker that notifies its own DataSetObservers when elements are added or
 * removed, or when a member marker reports a change. Every add path registers the shared
 * mDataSetObserver on the new markers, relaying their notifications to this list. The remove paths
 * detach the marker's view. After deserialization each marker's own postDeserializeLogic must run
 * before this list's postDeserializeLogic, or the relay is registered on a missing observable or
 * dropped when that observable is replaced.
 */
package com.synetec.pix4dmapper.common.data;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.Collection;

public class Markers extends ArrayList<LocationMarker> {
    public transient DataSetObservable mDataSetObservable = new DataSetObservable();
    /**
     * One relay instance is shared by every member marker.
     */
    public transient DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataSetObservable.notifyChanged();
        }
    };

    public boolean add(LocationMarker locationMarker) {
        // The marker is also selected here, which the indexed and bulk adds do not do. Its
        // setSelected notification fires before the relay is registered, so list observers see
        // only the notifyChanged below. A marker already carrying this relay, such as one added
        // twice, makes registerObserver throw IllegalStateException.
        boolean result = super.add(locationMarker);
        locationMarker.setSelected(true);
        locationMarker.registerObserver(mDataSetObserver);
        mDataSetObservable.notifyChanged();
        return result;
    }

    /**
     * Adds without selecting the marker, unlike add(LocationMarker).
     */
    public void add(int index, LocationMarker object) {
        super.add(index, object);
        object.registerObserver(mDataSetObserver);
        mDataSetObservable.notifyChanged();
    }

    public boolean addAll(int index, Collection<? extends LocationMarker> collection) {
        boolean result = super.addAll(index, collection);
        for (LocationMarker locationMarker : collection) {
            locationMarker.registerObserver(mDataSetObserver);
        }
        mDataSetObservable.notifyChanged();
        return result;
    }

    @Override
    public boolean addAll(Collection<? extends LocationMarker> collection) {
        boolean result = super.addAll(collection);
        for (LocationMarker locationMarker : collection) {
            locationMarker.registerObserver(mDataSetObserver);
        }
        mDataSetObservable.notifyChanged();
        return result;
    }

    @Override
    public void clear() {
        super.clear();
        // Observers receive onInvalidated rather than onChanged.
        mDataSetObservable.notifyInvalidated();
    }

    public LocationMarker remove(int index) {
        // A bad index throws from super.remove before any view is detached.
        LocationMarker toRemove = super.remove(index);
        toRemove.detachViewFromParent();
        mDataSetObservable.notifyChanged();
        return toRemove;
    }

    @Override
    public boolean remove(Object object) {
        // Observers are notified only when an element was found and removed. A non-marker argument
        // is never cast because the removal returns false first.
        boolean result = super.remove(object);
        if (result) {
            LocationMarker toRemove = (LocationMarker) object;
            toRemove.detachViewFromParent();
            mDataSetObservable.notifyChanged();
        }
        return result;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        // Every element of the argument has its view detached before removal, even those not in
        // this list. Observers are notified whatever the result. A non-LocationMarker element
        // throws ClassCastException.
        for (LocationMarker toDelete : (Collection<LocationMarker>)collection) {
            toDelete.detachViewFromParent();
        }
        boolean result = super.removeAll(collection);
        mDataSetObservable.notifyChanged();
        return result;
    }

    /**
     * Widens ArrayList's protected removeRange to public access.
     */
    public void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
        mDataSetObservable.notifyChanged();
    }

    public void selectAll() {
        // Each marker notifies through the relay, so list observers get one change per marker.
        for (LocationMarker locationMarker : this) {
            locationMarker.setSelected(true);
        }
    }

    public void postDeserializeLogic() {
        for (LocationMarker locationMarker : this) {
            locationMarker.registerObserver(mDataSetObserver);
        }
    }

    public void registerObserver(DataSetObserver dataSetObserver) {
        mDataSetObservable.registerObserver(dataSetObserver);
    }

    public void unregisterObserver(DataSetObserver dataSetObserver) {
        mDataSetObservable.unregisterObserver(dataSetObserver);
    }

    public void unselectAll() {
        for (LocationMarker locationMarker : this) {
            locationMarker.setSelected(false);
        }
    }
}
