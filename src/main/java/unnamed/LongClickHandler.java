package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class LongClickHandler implements android.view.View.OnLongClickListener {
    public final int kind;
    public final Object target;
    public final Object context;

    @Override
    public final boolean onLongClick(View v) {
        // Kind selects the action: 0 and 1 open a URL field of the item, 2 runs the item's own
        // handler.
        switch (kind) {
            case 0: {
                // Throws a NullPointerException if that lookup is null, before any cast.
                if (b.p.a.d.b_4.a() == null) throw null;
                b.p.a.g.b.d item = (b.p.a.g.b.d) target;
                Context ctx = (Context) context;
                b0.r.c.i.b(ctx, "ctx");
                String url = ((b.p.a.g.b.d) target).c.g;
                if (item == null) throw null;
                // A failure to start the activity, such as no app handling the URL, is swallowed;
                // the long click still counts as handled.
                try {
                    ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception ignored) {
                }
                // True consumes the long click in every branch.
                return true;
            }
            case 1: {
                if (b.p.a.d.b_4.a() == null) throw null;
                b.p.a.g.b.d item = (b.p.a.g.b.d) target;
                Context ctx = (Context) context;
                b0.r.c.i.b(ctx, "ctx");
                String url = ((b.p.a.g.b.d) target).c.k;
                if (item == null) throw null;
                try {
                    ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception ignored) {
                }
                return true;
            }
            case 2: {
                if (b.p.a.d.b_4.a() == null) throw null;
                b.p.a.g.b.d item = (b.p.a.g.b.d) target;
                Context ctx = (Context) context;
                b0.r.c.i.b(ctx, "ctx");
                b.p.a.g.b.d.j(item, ctx, item.d_3, item.c);
                return true;
            }
            default:
                throw null;
        }
    }

    public LongClickHandler(int kind, Object target, Object context) {
        this.kind = kind;
        this.target = target;
        this.context = context;
    }
}
