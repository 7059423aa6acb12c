/*
 * Asks the user to confirm leaving and reports a confirmation to the host activity through
 * ExitListener.onExitConfirmed. onAttach binds the activity as listener before the framework calls
 * onCreateDialog, so the OK handler can rely on it.
 */
package com.lorretix.chemistry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public final class ExitDialog extends DialogFragment {
    ExitListener listener;

    public interface ExitListener {
        void onExitConfirmed();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Выйти?");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int id) {
                // What exiting means is left entirely to the host.
                listener.onExitConfirmed();
            }
        })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    // No action is needed here: an AlertDialog button dismisses the dialog by
                    // itself, so cancel just closes it.
                    public final void onClick(DialogInterface dialog, int id) {
                    }
                });
        return builder.create();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Throws ClassCastException during attach when the host activity does not implement
            // ExitListener.
            listener = (ExitListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }
}
