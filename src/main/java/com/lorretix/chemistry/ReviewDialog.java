package com.lorretix.chemistry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.h;

/**
 * Asks for a store review. Rate and decline both set "is review"; the neutral button only records
 * the time of the postponement.
 */
public final class ReviewDialog extends h {
    /**
     * These statics hold the same values written to preferences, but only for the current process.
     */
    public static long lastShownTime;
    public static boolean reviewed = false;

    @Override
    public final Dialog b() {

        AlertDialog.Builder builder = new AlertDialog.Builder(f());
        final SharedPreferences preferences = f().getSharedPreferences("prefs", Context.MODE_PRIVATE);

        builder.setPositiveButton(R.string.positiveBtn, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("is review", true);
                // commit() writes synchronously, so the flag is stored before the store page is
                // opened.
                editor.commit();
                reviewed = true;
                // Opened through a chooser titled with the dialog message.
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lorretix.chemistry"));
                f().startActivity(Intent.createChooser(myIntent, g().getString(R.string.reviewDlgMsg)));
            }
        });
        // Declining sets the same flag as reviewing, so the two cannot be told apart later.
        builder.setNegativeButton(R.string.negativeBtn, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("is review", true);
                editor.commit();
                reviewed = true;
            }
        });
        builder.setNeutralButton(R.string.neutralBtn, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                // Stores wall-clock milliseconds since the epoch under "rdlg last show".
                final long time = System.currentTimeMillis();
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("rdlg last show", time);
                editor.commit();
                lastShownTime = time;
            }
        });
        builder.setTitle(R.string.reviewDlgTitle);
        builder.setMessage(R.string.reviewDlgMsg);
        return builder.create();
    }
}
