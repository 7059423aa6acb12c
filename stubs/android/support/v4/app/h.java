/*
 * Stand-in for the shrunk support-library DialogFragment that the app was built against
 * (the support library is not served under this name). It keeps the one-letter names that the
 * dialogs call and does the work on the platform android.app.DialogFragment.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class h extends DialogFragment {
    /** The dialog style applied by a(int). */
    public int b = STYLE_NORMAL;
    /** Whether the dialog may be cancelled. */
    public boolean c = true;
    /** The dialog that shows. */
    public Dialog f;
    /** The arguments set with e(Bundle). */
    public Bundle r;

    /** Create hook. */
    public void a(Bundle savedInstanceState) {
    }

    /** Attach hooks. */
    public void a(Activity activity) {
    }

    public void a(Context context) {
    }

    /** The dialog's content view, or null for a dialog made by b(). */
    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** The dialog to show. */
    public Dialog b() {
        return new Dialog(getActivity(), getTheme());
    }

    /** Applies a dialog style. */
    public void a(int style) {
        setStyle(style, 0);
    }

    /** Dismisses the dialog. */
    public void a(boolean allowStateLoss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    public void e(Bundle args) {
        setArguments(args);
    }

    public Activity f() {
        return getActivity();
    }

    public Resources g() {
        return getResources();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        r = getArguments();
        a(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        f = b();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setCancelable(c);
        super.onActivityCreated(savedInstanceState);
    }
}
