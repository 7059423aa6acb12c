/*
 * Confirms and performs deletion of one named user profile stored in the "pref" shared
 * preferences. newInstance puts the name into the fragment arguments, onAttach binds the host
 * activity as listener, and onCreateView reuses the new-user layout with its text field hidden.
 * Pressing OK removes the name from the "all users" set, moves "current user" if needed, drops
 * that user's statistics keys and then calls onUsersChanged so the host can refresh. Cancel only
 * dismisses.
 */
package com.lorretix.chemistry;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

public final class DeleteUserDialog extends DialogFragment {
    /**
     * Host activity, set in onAttach; the OK handler calls it only after the preferences have been
     * updated.
     */
    DeleteUserListener listener;

    /**
     * Keeping the name in the arguments bundle rather than in a field lets it survive the
     * framework recreating the fragment.
     */
    public static DeleteUserDialog newInstance(String name) {
        DeleteUserDialog f = new DeleteUserDialog();
        Bundle args = new Bundle();
        args.putString("user for delete", name);
        f.setArguments(args);
        return f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
    }

    public interface DeleteUserListener {
        void onUsersChanged();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement DeleteUserListener fails here at attach time rather
            // than at the first click.
            listener = (DeleteUserListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.newuser_dlg, container, false);
        final String userName = getArguments().getString("user for delete");
        ImageButton btnCancel = (ImageButton) rootView.findViewById(R.id.btn_cancel);
        // A confirmation needs no input, so the shared layout's name field is removed from the
        // layout flow.
        rootView.findViewById(R.id.ed_newuser).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.tv_dlg_title)).setText("Удалить пользователя " + userName + "?");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                DeleteUserDialog.this.dismiss();
            }
        });
        ImageButton btnOk = (ImageButton) rootView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                SharedPreferences prefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
                Set<String> set = prefs.getStringSet("all users", new HashSet<String>());
                // The set returned by getStringSet must not be modified, so a copy is edited and
                // written back.
                Set<String> usersSet = new HashSet<>(set);
                // Deletion needs the name to exist and at least one other user to remain. With {A,
                // B}, deleting A leaves {B}. With {A} alone, or with a name not in the set, the
                // toast is shown instead.
                if (usersSet.contains(userName) && usersSet.size() > 1) {
                    usersSet.remove(userName);
                    prefs.edit().putStringSet("all users", usersSet).apply();
                    // If the current user was deleted, the new one is whichever name the HashSet
                    // yields first, so the choice is arbitrary rather than the previous or
                    // alphabetical one.
                    if (userName.equals(prefs.getString("current user", ""))) {
                        prefs.edit().putString("current user", (String) usersSet.toArray()[0]).apply();
                    }
                    // Removes the five per-user statistic entries, each key built from the name by
                    // ResultActivity.makeStatKey.
                    prefs.edit().remove(ResultActivity.makeStatKey(userName, "tests passed")).apply();
                    prefs.edit().remove(ResultActivity.makeStatKey(userName, "whole tests count")).apply();
                    prefs.edit().remove(ResultActivity.makeStatKey(userName, "theme tests count")).apply();
                    prefs.edit().remove(ResultActivity.makeStatKey(userName, "mark for whole tests")).apply();
                    prefs.edit().remove(ResultActivity.makeStatKey(userName, "mark for tests by themes")).apply();
                    listener.onUsersChanged();
                } else {
                    Toast.makeText(getActivity(), "Нельзя удалить всех пользователей!", Toast.LENGTH_SHORT).show();
                }
                // Reached on both branches, so the dialog closes even when deletion was refused.
                DeleteUserDialog.this.dismiss();
            }
        });
        return rootView;
    }
}
