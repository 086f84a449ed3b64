/*
 * A map marker at a 2D location with a name, description, selection and expanded flags, an
 * optional view accessor, and an observable that fires when selection changes. The transient
 * fields are skipped by Java serialization and by Gson by default. After deserializing,
 * postDeserializeLogic must run to recreate the observable before observers are registered.
 */
package com.synetec.pix4dmapper.common.data;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class LocationMarker extends Location2D {

    /**
     * Boxed Boolean, so isExpanded returns null until setExpanded is called.
     */
    public transient Boolean mExpanded;
    public String mName;
    public String mDescription;
    public transient boolean mSelected;
    public transient LocationMarkerViewAccessor mViewAccessor;
    public transient DataSetObservable mDataSetObservable = new DataSetObservable();

    public LocationMarker(double latitude, double longitude) {
        super(latitude, longitude);
    }

    public LocationMarker(Location2D gpsData) {
        super(gpsData.getLatitude(), gpsData.getLongitude());
    }

    /**
     * The view is removed from its parent only if it is attached, but the accessor is dropped in
     * both cases, so later setName calls update no view. The parent is assumed to be a ViewGroup.
     */
    public void detachViewFromParent() {
        if (mViewAccessor != null) {
            ViewParent parent = mViewAccessor.getView().getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mViewAccessor.getView());
            }

            mViewAccessor = null;
        }
    }

    public String getDescription() {
        return mDescription;
    }

    public String getName() {
        return mName;
    }

    public LocationMarkerViewAccessor getViewAccessor() {
        return mViewAccessor;
    }

    public Boolean isExpanded() {
        return mExpanded;
    }

    public boolean isSelected() {
        return mSelected;
    }

    /**
     * Observers registered here include a containing Markers list's relay, which rebroadcasts to
     * that list's observers.
     */
    public void notifyChanged() { mDataSetObservable.notifyChanged(); };

    /**
     * Replaces the observable and so drops any observers registered earlier.
     */
    public void postDeserializeLogic() {
        mDataSetObservable = new DataSetObservable();
    }

    public void registerObserver(DataSetObserver dataSetObserver) {
        mDataSetObservable.registerObserver(dataSetObserver);
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * If a view accessor is attached, the view's text is updated at once.
     */
    public void setName(String name) {
        mName = name;
        if (mViewAccessor != null) {
            mViewAccessor.setText(name);
        }
    }

    /**
     * Observers are notified on every call, even when the value is unchanged.
     */
    public void setSelected(boolean selected) {
        mSelected = selected;
        notifyChanged();
    }

    public void setViewAccessor(LocationMarkerViewAccessor viewAccessor) {
        mViewAccessor = viewAccessor;
    }

    public interface LocationMarkerViewAccessor {
        View getView();
        void setText(String text);
    }
}
