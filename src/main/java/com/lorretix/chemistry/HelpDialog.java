/*
 * Tells the user that topic help is available at the end of each test and offers to go to the menu
 * to unlock it. The choice is forwarded to the host as onHelpAccepted or onHelpDeclined. The host
 * is bound in onAttach(Context), which the framework calls before onCreateDialog, so both button
 * handlers can use it.
 */
package com.lorretix.chemistry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public final class HelpDialog extends DialogFragment {
    HelpListener listener;

    public interface HelpListener {
        void onHelpAccepted();

        void onHelpDeclined(DialogFragment dialog);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host context that does not implement HelpListener makes attach throw
            // ClassCastException.
            listener = (HelpListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BuyDialogListener");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Доступ к справке");

        builder.setMessage("Справка по темам доступна в конце каждого теста.\nВы можете открыть доступ к справке в меню." +
                " Перейти?");

        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
                listener.onHelpAccepted();
            }
        })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int id) {
                        // Unlike the accept callback, this passes the fragment itself, so the host
                        // receives the dialog that was declined.
                        listener.onHelpDeclined(HelpDialog.this);
                    }
                });

        return builder.create();
    }
}
