/*
 * Stand-in for the shrunk support-library AlertDialog (not served under this name). Its builder
 * c.a keeps the one-letter fields that the app sets and builds a platform AlertDialog from them.
 */
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c extends AlertDialog {
    protected c(Context context) {
        super(context);
    }

    /** What the builder collects. */
    public static class Params {
        public final Context a;
        public int c;
        public CharSequence title, h, i, k;
        public DialogInterface.OnClickListener j, l;

        Params(Context context) {
            a = context;
        }
    }

    public static class a {
        public final Params a;

        public a(Context context) {
            a = new Params(context);
        }

        /** Sets the title. */
        public a a(CharSequence title) {
            a.title = title;
            return this;
        }

        /** Creates the dialog. */
        public c a() {
            c dialog = new c(a.a);
            dialog.setTitle(a.title);
            dialog.setIcon(a.c);
            dialog.setMessage(a.h);
            dialog.setButton(BUTTON_POSITIVE, a.i, a.j);
            dialog.setButton(BUTTON_NEGATIVE, a.k, a.l);
            return dialog;
        }
    }
}
