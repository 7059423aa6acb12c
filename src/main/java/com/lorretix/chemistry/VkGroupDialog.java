package com.lorretix.chemistry;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.a.c;

/**
 * Unlike the other dialogs, this one extends the platform DialogFragment.
 */
public final class VkGroupDialog extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        c.a builder = new c.a(getActivity());
        builder.a("Перейти в нашу группу в ВК");
        builder.a.h = "Помощь в решении задач по математике, физике, химии бесплатно";
        builder.a.c = R.mipmap.vk_ico;

        // Opens the link in whatever app handles it. startActivity throws
        // ActivityNotFoundException if no app does.
        DialogInterface.OnClickListener vkGroupListener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://group.example/club"));
                startActivity(intent);
                // Dismissed explicitly after launching the link.
                dialog.dismiss();
            }
        };
        builder.a.i = builder.a.a.getText(android.R.string.ok);
        builder.a.j = vkGroupListener;

        // Cancel only dismisses and triggers no other action.
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        };
        builder.a.k = builder.a.a.getText(android.R.string.cancel);
        builder.a.l = cancelListener;
        return builder.a();
    }
}
