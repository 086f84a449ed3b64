/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel, Apache-2.0), interface
 * antistatic.spinnerwheel.adapters.WheelViewAdapter: no registry reachable from this build serves
 * the library (it was never published on Maven Central; `mvn dependency:get` reports it
 * missing). It is the parameter type of AbstractWheel.setViewAdapter. The library's data-set
 * observer methods are left out: no caller changes an adapter's data after setting it.
 */
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/** Supplies the item views of a wheel. */
public interface WheelViewAdapter {
    /** Returns the number of items. */
    int getItemsCount();

    /** Returns the view of item {@code index}, or null if there is none. */
    View getItem(int index, View convertView, ViewGroup parent);

    /** Returns the view shown in place of items before the first and after the last, or null. */
    View getEmptyItem(View convertView, ViewGroup parent);
}
