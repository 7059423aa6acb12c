/*
 * Runs the start screen over the prefs file "pref", which holds the set of users, the current user
 * and each user's statistics. Choosing a user in the spinner stores it as the current user and
 * redraws the statistics. onResume rebuilds the spinner every time, so users changed by the
 * dialogs and results added by ResultActivity appear when the screen comes back. Each theme in the
 * list, and the whole-test button, starts MainActivity with a section index. The back key goes
 * through ExitDialog, and only onExitConfirmed finishes the screen.
 */
package com.lorretix.chemistry;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The start screen: the current user with the user's statistics, the tests over all themes and by
 * theme, the reference, and the dialogs that manage the users.
 */
public class MenuActivity extends Activity implements NewUserDialog.NewUserListener,
        DeleteUserDialog.DeleteUserListener, ExitDialog.ExitListener {
    // The ad unit of the quiz screen's banner: a placeholder for the ad stand-in.
    static String adUnitId = "ad-unit-placeholder";
    // The hidden rest of the store key: it stays empty.
    static String billingPublicKey = "";
    /**
     * One day in milliseconds: 24 × 60 × 60 = 86 400 is an int, and multiplying it by 1000L gives
     * the long 86 400 000. It is the least time between two review dialogs.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    SharedPreferences prefs;
    Spinner usersSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Holds "all users", "current user" and the statistic keys built by
        // ResultActivity.makeStatKey. ResultActivity writes those keys to the same file.
        prefs = getSharedPreferences("pref", MODE_PRIVATE);

        usersSpinner = (Spinner) findViewById(R.id.sp_users);
        usersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // ResultActivity reads this same key to decide whose statistics a finished test
                // adds to, so the spinner choice decides who gets credit.
                prefs.edit().putString("current user", (String) parent.getItemAtPosition(position)).apply();
                showStatistics();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        List<String> themes = new ArrayList<>();
        for (String[] section : ChemistryNotes.sections) {
            // A theme's label is its section title up to the first colon; a title "A: b" gives
            // "A". The themes are added in the order of ChemistryNotes.sections, so a list
            // position is also a section index.
            themes.add(section[0].split(":")[0]);
        }
        ListView themesList = (ListView) findViewById(R.id.lv_themes);
        themesList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, themes));
        themesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is passed on as the section index, because the list keeps the order
                // of ChemistryNotes.sections.
                startTest(position);
            }
        });

        // Dialogs shown before are restored with the activity
        if (savedInstanceState == null) {
            // This is a different file ("prefs") from the users' file ("pref"), and it holds only
            // the review dialog's state.
            SharedPreferences reviewPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
            // With no user set stored this is a first launch, so a user is asked for first; the
            // review dialog is only considered once users exist.
            if (!prefs.contains("all users")) {
                NewUserDialog.newInstance(true).show(getFragmentManager(), "new user");
            } else if (!reviewPrefs.getBoolean("is review", false)
                    && System.currentTimeMillis() - reviewPrefs.getLong("rdlg last show", 0) >= DAY_MILLIS) {
                // Opens only while "is review" is unset and at least DAY_MILLIS have passed since
                // "rdlg last show". A missing time reads as 0, so the first check opens it.
                new ReviewDialog().show(getFragmentManager(), "review");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showUsers();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_whole_test:
                // -1 asks for the test over all themes; ResultActivity counts any negative "array
                // id" as a whole test.
                startTest(-1);
                break;
            case R.id.btn_add_user:
                NewUserDialog.newInstance(false).show(getFragmentManager(), "new user");
                break;
            case R.id.btn_delete_user:
                // Passes the stored current user, or "" when none is stored.
                DeleteUserDialog.newInstance(prefs.getString("current user", ""))
                        .show(getFragmentManager(), "delete user");
                break;
            case R.id.btn_help:
                // -1 asks for the reference over all themes, which RuleActivity shows only after
                // the help purchase.
                ChemistryNotes.startRuleActivity(this, -1);
                break;
            case R.id.btn_vk:
                new VkGroupDialog().show(getFragmentManager(), "vk group");
                break;
        }
    }

    private void startTest(int sectionId) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("array id", sectionId);
        startActivity(intent);
    }

    private void showUsers() {
        // The ArrayList copy is what gets sorted, so the set from getStringSet is left as it is;
        // the names appear in alphabetical order. With no stored set the list is empty.
        List<String> users = new ArrayList<>(prefs.getStringSet("all users", new HashSet<String>()));
        Collections.sort(users);
        usersSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, users));
        // indexOf gives -1 when the stored current user is not in the list.
        usersSpinner.setSelection(users.indexOf(prefs.getString("current user", "")));
        showStatistics();
    }

    private void showStatistics() {
        String user = prefs.getString("current user", "");
        // A key that is missing reads as 0, so a user with no tests shows zero counts and "-" as
        // averages.
        int wholeCount = prefs.getInt(ResultActivity.makeStatKey(user, "whole tests count"), 0);
        int themeCount = prefs.getInt(ResultActivity.makeStatKey(user, "theme tests count"), 0);
        ((TextView) findViewById(R.id.tv_user)).setText("Пользователь: " + user);
        ((TextView) findViewById(R.id.tv_stat)).setText("Пройдено тестов: "
                + prefs.getInt(ResultActivity.makeStatKey(user, "tests passed"), 0)
                + "\nТестов по всем темам: " + wholeCount + ", средняя оценка: "
                + averageMark(prefs.getInt(ResultActivity.makeStatKey(user, "mark for whole tests"), 0), wholeCount)
                + "\nТестов по темам: " + themeCount + ", средняя оценка: "
                + averageMark(prefs.getInt(ResultActivity.makeStatKey(user, "mark for tests by themes"), 0), themeCount));
    }

    private static String averageMark(int markSum, int count) {
        // Average of the marks to one decimal, formatted in the default locale; a sum of 17 over 4
        // tests gives 4.25, shown as 4.3. A count of 0 gives "-" instead of dividing by zero.
        return count == 0 ? "-" : String.format("%.1f", (float) markSum / count);
    }

    // Both user dialogs call this once the users have changed
    @Override
    public void onUsersChanged() {
        showUsers();
    }

    @Override
    public void onBackPressed() {
        // The back key never closes the screen directly; it closes only after the dialog confirms.
        new ExitDialog().show(getFragmentManager(), "exit");
    }

    @Override
    public void onExitConfirmed() {
        finish();
    }
}
