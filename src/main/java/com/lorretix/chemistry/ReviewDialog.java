/*
 * Asks the user to leave a review and records the choice in the "prefs" shared preferences. It
 * also records it in two static fields that other code can read without opening the file. Rating
 * or declining both set "is review" and reviewed to true, and the positive button also opens the
 * app's store page through a chooser. The neutral button stores the current time under "rdlg last
 * show" and in lastShownTime.
 */
package com.lorretix.chemistry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

public final class ReviewDialog extends DialogFragment {
    /**
     * Static, so these values are shared by every instance and last only as long as the process.
     * The preferences copy is what persists across restarts.
     */
    public static long lastShownTime;
    public static boolean reviewed = false;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final SharedPreferences preferences = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);

        builder.setPositiveButton(R.string.positiveBtn, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("is review", true);
                // commit writes synchronously, so the flag is on disk before the store page is
                // opened.
                editor.commit();
                reviewed = true;
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lorretix.chemistry"));
                getActivity().startActivity(Intent.createChooser(myIntent, getResources().getString(R.string.reviewDlgMsg)));
            }
        });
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
                // A single timestamp is taken so the stored value and the static field match
                // exactly.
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
