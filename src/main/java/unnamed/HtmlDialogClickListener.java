package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

public final class HtmlDialogClickListener implements View.OnClickListener {
  public final int kind;
  public final Object item;
  public final Object context;

  @Override
  public final void onClick(View v) {
     int kind = this.kind;
     // Kinds 0, 1 and 2 show the field t, v or x as an HTML dialog; other kinds throw.
     if (kind != 0) {
         if (kind != 1) {
             if (kind != 2) {
                 throw null;
             }
             if (b.p.a.d.b_4.a() == null) throw null;
             // An empty or null text shows no dialog.
             if (!TextUtils.isEmpty(((b.p.a.g.b.a) item).f.x)) {
                 Context ctx = (Context) context;
                 try {
                     u.b.a.g.a builder = new u.b.a.g.a(ctx);
                     b.p.a.g.b.a entry = (b.p.a.g.b.a) item;
                     u.b.a.g dialog = builder.setMessage(
                       Html.fromHtml(
                               entry.f.x
                       )
                     ).create();
                     b0.r.c.i.b(dialog, "AlertDialog.Builder(ctx)\u2026                .create()");
                     // The message view exists only after show(), so the movement method must be
                     // set after it.
                     dialog.show();
                     TextView messageTextView = (TextView) dialog.findViewById(android.R.id.message);
                     if (messageTextView != null) {
                       // Makes links in the HTML message tappable.
                       messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
                     }
                 } catch (Exception ignored) {
                 }
             }
             return;
         }
         if (b.p.a.d.b_4.a() == null) {
             throw null;
         }
         if (!TextUtils.isEmpty(((b.p.a.g.b.a) item).f.v)) {
             Context ctx = (Context) context;
             try {
                 u.b.a.g.a builder = new u.b.a.g.a(ctx);
                 b.p.a.g.b.a entry = (b.p.a.g.b.a) item;
                 u.b.a.g dialog = builder.setMessage(Html.fromHtml(entry.f.v)).create();
                 b0.r.c.i.b(dialog, "AlertDialog.Builder(ctx)\u2026                .create()");
                 dialog.show();
                 TextView messageTextView = (TextView) dialog.findViewById(android.R.id.message);
                 if (messageTextView != null) {
                     messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
                 }
             } catch (Exception ignored) {
             }
         }
         return;
     }
     if (b.p.a.d.b_4.a() == null) {
        throw null;
     }
     if (!TextUtils.isEmpty(((b.p.a.g.b.a) item).f.t)) {
        Context ctx = (Context) context;
        try {
            u.b.a.g.a builder = new u.b.a.g.a(ctx);
            b.p.a.g.b.a entry = (b.p.a.g.b.a) item;
            u.b.a.g dialog = builder.setMessage(
                    Html.fromHtml(
                            entry.f.t
                    )
            ).create();
            b0.r.c.i.b(dialog, "AlertDialog.Builder(ctx)\u2026                .create()");
            dialog.show();
            TextView messageTextView = (TextView) dialog.findViewById(android.R.id.message);
            if (messageTextView != null) {
              messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception ignored) {
        }
     }
  }

  public HtmlDialogClickListener(int kind, Object item, Object context) {
    this.kind = kind;
    this.item = item;
    this.context = context;
  }
}
