/*
 * Grid layout that hides GONE children from child enumeration. getChildCount counts only non-GONE
 * children, and getChildAt(i) returns the i-th of those, so callers see the children as if the
 * GONE ones were absent.
 */
package com.synetec.pix4dmapper.frontend.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

/**
 * Enhanced GridLayout version that correctly handles views with {@link View#GONE} visibility.
 */
public class GoneGridLayout extends GridLayout {
    public GoneGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getChildAt(int index) {
        // Walks the real children in order while ignoredCount counts the non-GONE ones passed so
        // far; with children [A, B(GONE), C], index 1 skips B and returns C.
        int childCount = super.getChildCount();

        int ignoredCount = 0;
        // Remove all GONEs from enumeration
        for (int realIndex = 0; realIndex < childCount; realIndex++) {
            View child = super.getChildAt(realIndex);

            // Ignore GONE elements in listing
            if (child.getVisibility() == GONE) {
                continue;
            }

            // On reached index, return it
            if (ignoredCount == index) {
                return child;
            }

            ignoredCount++;
        }

        // A negative index, or one at or above the non-GONE count, yields null.
        return null;
    }

    @Override
    public int getChildCount() {
        int childCount = super.getChildCount();
        int ignored = 0;

        for (int realIndex = 0; realIndex < childCount; realIndex++) {
            View child = super.getChildAt(realIndex);

            if (child.getVisibility() == GONE) {
                ignored++;
            }
        }

        return childCount - ignored;
    }
}
