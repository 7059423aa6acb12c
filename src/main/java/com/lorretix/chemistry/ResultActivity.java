/*
 * Shows the answers of a finished test through a ResultAdapter and counts the test once toward the
 * current user's statistics in "pref". The intent must carry both answer arrays, with userAnswers
 * at least as long as rightAnswers and holding no null entries, because the marking loop compares
 * them index by index. Statistic keys come from makeStatKey, which MenuActivity also uses to read
 * them back.
 */
package com.lorretix.chemistry;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

/**
 * Lists the answers of a finished test and adds the test to the current user's statistics.
 */
public class ResultActivity extends Activity {

    // The key of one statistic of one user in the prefs file "pref"
    static String makeStatKey(String user, String name) {
        // Example: makeStatKey("u1", "tests passed") gives "tests passed:u1".
        return name + ":" + user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        Intent intent = getIntent();
        // These extra keys must match the sender's keys exactly as they are spelled here.
        String[] rightAnswers = intent.getStringArrayExtra("rigth ans");
        String[] userAnswers = intent.getStringArrayExtra("user ans");
        ((ListView) findViewById(R.id.lv_result)).setAdapter(new ResultAdapter(this, userAnswers,
                rightAnswers, intent.getIntArrayExtra("rules id"),
                intent.getStringArrayExtra("questions for answres")));
        // Count the test once, not again when the activity is recreated
        if (savedInstanceState == null) {
            // The mark is the number of positions where the user's answer equals the right one; 7
            // matches out of 10 questions gives 7.
            int mark = 0;
            for (int i = 0; i < rightAnswers.length; i++) {
                if (userAnswers[i].equals(rightAnswers[i])) {
                    mark++;
                }
            }
            // A missing "array id" reads as -1 and is counted as a whole test.
            boolean wholeTest = intent.getIntExtra("array id", -1) < 0;
            addToStatistics(wholeTest ? "whole tests count" : "theme tests count",
                    wholeTest ? "mark for whole tests" : "mark for tests by themes", mark);
        }
    }

    /**
     * Adds 1 to "tests passed", 1 to the chosen count and the mark to the matching mark sum, all
     * in one edit. Example: whole tests with marks 8 and 6 leave a count of 2 and a sum of 14,
     * which MenuActivity shows as an average of 7.0.
     */
    private void addToStatistics(String countName, String markName, int mark) {
        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
        String user = prefs.getString("current user", "");
        String passedKey = makeStatKey(user, "tests passed");
        String countKey = makeStatKey(user, countName);
        String markKey = makeStatKey(user, markName);
        prefs.edit().putInt(passedKey, prefs.getInt(passedKey, 0) + 1)
                .putInt(countKey, prefs.getInt(countKey, 0) + 1)
                .putInt(markKey, prefs.getInt(markKey, 0) + mark)
                .apply();
    }
}
