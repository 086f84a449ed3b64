/*
 * Click handler for a library list entry. Kind 0 opens the library's website URL and kind 1 its
 * repository URL, each through an ACTION_VIEW intent. Kind 2 opens the item's details. target must
 * be a LibraryItem and context an Android Context; both are cast on each click, and every kind
 * first requires LinkSettings to have a handler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import app.libs.ui.LinkSettings;
import app.libs.ui.list.items.LibraryItem;

public final class LinkClickListener
implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object context;

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                // fails with a NullPointerException when no handler is configured
                LinkSettings.INSTANCE.getHandler().getClass();
                LibraryItem item = (LibraryItem)this.target;
                Context ctx = (Context)this.context;
                String url = ((LibraryItem)this.target).library.websiteUrl;
                item.getClass();
                try {
                    // Exceptions thrown while building the intent or starting the activity, such
                    // as ActivityNotFoundException when no app handles the URL, are caught and
                    // dropped, so the click then has no effect.
                    ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e) {
                }
                return;
            case 1:
                // Same handler check as kind 0; it throws before the repository URL is read.
                LinkSettings.INSTANCE.getHandler().getClass();
                LibraryItem item2 = (LibraryItem)this.target;
                Context ctx2 = (Context)this.context;
                String url2 = ((LibraryItem)this.target).library.repositoryUrl;
                item2.getClass();
                try {
                    ctx2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url2)));
                } catch (Exception e) {
                }
                return;
            case 2:
                LinkSettings.INSTANCE.getHandler().getClass();
                LibraryItem item3 = (LibraryItem)this.target;
                Context ctx3 = (Context)this.context;
                // Unlike the two link kinds, this call has no try block, so any exception from
                // openDetails propagates out of onClick.
                LibraryItem.openDetails(item3, ctx3, ((LibraryItem)this.target).config, ((LibraryItem)this.target).library);
                return;
            default:
                // Kinds other than 0, 1 and 2 throw a NullPointerException.
                throw null;
        }
    }

    /**
     * Nothing is checked here; the casts of target and context happen only when a click arrives.
     */
    public LinkClickListener(int kind, Object target, Object context) {
        this.kind = kind;
        this.target = target;
        this.context = context;
    }
}
