/*
 * Collects a name for a new user profile, adds it to the "all users" set in the "pref" shared
 * preferences and makes it the current user. newInstance records whether this is the first launch;
 * in that case the dialog cannot be cancelled and opens with a default name filled in. onAttach
 * binds the host activity. Its onUsersChanged is called after a successful save, and only then is
 * the dialog dismissed.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

public final class NewUserDialog extends DialogFragment {
    NewUserListener listener;

    public interface NewUserListener {
        void onUsersChanged();
    }

    /**
     * firstTime is kept in the arguments bundle so the mode is still known after the fragment is
     * recreated.
     */
    public static NewUserDialog newInstance(boolean firstTime) {
        NewUserDialog dialog = new NewUserDialog();
        Bundle args = new Bundle();
        args.putBoolean("first time launch", firstTime);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (NewUserListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.newuser_dlg, container, false);
        boolean firstTimeLaunch = getArguments().getBoolean("first time launch");
        ImageButton btnCancel = (ImageButton) rootView.findViewById(R.id.btn_cancel);
        final EditText nameField = (EditText) rootView.findViewById(R.id.ed_newuser);
        if (firstTimeLaunch) {
            // on first launch the dialog can only be closed by entering a name
            setCancelable(false);
            btnCancel.setVisibility(View.GONE);
            // Pre-filled so a first-time user can accept the default name with a single tap.
            nameField.setText("ученик");
        } else {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    NewUserDialog.this.dismiss();
                }
            });
        }
        rootView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // Surrounding whitespace is dropped before any check: "  Anna " is stored as
                // "Anna", and an input of only spaces becomes empty.
                String newName = nameField.getText().toString().trim();
                // Empty input only shows a toast; the dialog stays open for another try.
                if (newName.equals("")) {
                    Toast.makeText(getActivity(), "Имя должно содержать буквы, а если Вы робот-андроид, то может и цифры...", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences prefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
                    Set<String> set = prefs.getStringSet("all users", new HashSet<String>());
                    // Copied because the set returned by getStringSet must not be modified in
                    // place.
                    Set<String> usersSet = new HashSet<>(set);
                    // The check is exact and case-sensitive, so "anna" is accepted when "Anna"
                    // exists. A taken name keeps the dialog open.
                    if (usersSet.contains(newName)) {
                        Toast.makeText(getActivity(), "Имя уже занято, попробуйте другое!", Toast.LENGTH_SHORT).show();
                    } else {
                        usersSet.add(newName);
                        prefs.edit().putStringSet("all users", usersSet).apply();
                        // The new user becomes current at once, replacing whichever user was
                        // selected.
                        prefs.edit().putString("current user", newName).apply();
                        listener.onUsersChanged();
                        NewUserDialog.this.dismiss();
                    }
                }
            }
        });

        return rootView;
    }
}
