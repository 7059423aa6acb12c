/*
 * Shows an invitation with a title, message and icon. OK opens a fixed web address with an
 * ACTION_VIEW intent and lets the system pick the app; cancel only closes the dialog.
 */
package com.lorretix.chemistry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Offers to open the VK group.
 */
public final class VkGroupDialog extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Перейти в нашу группу в ВК");
        builder.setMessage("Помощь в решении задач по математике, физике, химии бесплатно");
        builder.setIcon(R.mipmap.vk_ico);

        // Built as a named listener and passed to setPositiveButton; it starts the viewer from
        // this fragment and then dismisses the dialog.
        DialogInterface.OnClickListener vkGroupListener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://group.example/club"));
                startActivity(intent);
                dialog.dismiss();
            }
        };
        builder.setPositiveButton(android.R.string.ok, vkGroupListener);

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
                // Closing is explicit here, although an AlertDialog button would dismiss the
                // dialog anyway.
                dialog.dismiss();
            }
        };
        builder.setNegativeButton(android.R.string.cancel, cancelListener);
        return builder.create();
    }
}
