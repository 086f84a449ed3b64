package app.ui.pager;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import androidx.viewpager.widget.ViewPager;

import u.h.h.i;
import u.h.h.l;
import u.h.h.u_2;

public class PagerInsetsListener implements i {

    public final ViewPager pager;
    public final Rect insets;

    /**
     * Constructor
     *
     * @param pager The pager to handle with this listener.
     */
    public PagerInsetsListener(final ViewPager pager) {
        this.pager = pager;
        insets = new Rect();
    }

    @Override
    public u_2 onApplyWindowInsets(final View v, final u_2 applied) {
        // Lets the pager's own handler consume the insets first; if nothing is left, there is
        // nothing to hand to the pages.
        final u_2 handled = l.H(v, applied);

        if (handled.e()) {
            return handled;
        }

        // repurpose an existing rect for minimum insets
        insets.left = handled.b();
        insets.top = handled.d();
        insets.right = handled.c();
        insets.bottom = handled.a();

        final int n = this.pager.getChildCount();

        for (int i = 0; i < n; i++) {
            // Each page gets the same insets, not what an earlier page left over.
            final u_2 pageResult = l.b(this.pager.getChildAt(i), handled);
            // Keeps the smallest per side, e.g. pages consuming left to 0 and 16 of 24 yield 0.
            this.insets.left = Math.min(pageResult.b(), this.insets.left);
            this.insets.top = Math.min(pageResult.d(), this.insets.top);
            this.insets.right = Math.min(pageResult.c(), this.insets.right);
            this.insets.bottom = Math.min(pageResult.a(), this.insets.bottom);
        }

        final int left = this.insets.left;
        final int top = this.insets.top;
        final int right = this.insets.right;
        final int bottom = this.insets.bottom;
        // Reports only what no page consumed on each side.
        return new u_2(((WindowInsets) handled.a).replaceSystemWindowInsets(left, top, right, bottom));
    }
}
