/*
 * Builds one HTML text from ChemistryNotes.sections and shows it in tv_rule. A "rule id" of 0 or
 * more shows that single section. -1, or no extra at all, shows every section only when
 * isHelpBought finds the purchase keys. Otherwise the text stays empty and HelpDialog opens; its
 * answer either starts BuyActivity or closes this screen.
 */
package com.lorretix.chemistry;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.TextView;

/**
 * The reference: every question of a theme with its right answer. The reference for one theme is
 * free; the reference for all themes ("rule id" -1) needs the help purchase.
 */
public class RuleActivity extends Activity implements HelpDialog.HelpListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        // The id must be below the number of sections, or the array access throws.
        int ruleId = getIntent().getIntExtra("rule id", -1);
        StringBuilder text = new StringBuilder();
        if (ruleId >= 0) {
            appendSection(text, ChemistryNotes.sections[ruleId]);
        } else if (isHelpBought()) {
            for (String[] section : ChemistryNotes.sections) {
                appendSection(text, section);
            }
        } else if (savedInstanceState == null) {
            // Opens only on first creation, since a dialog that is already shown is restored with
            // the activity.
            new HelpDialog().show(getFragmentManager(), "help");
        }
        ((TextView) findViewById(R.id.tv_rule)).setText(Html.fromHtml(text.toString()));
    }

    // The values that BuyActivity writes when the help is bought
    private boolean isHelpBought() {
        // Reads the default preferences, not "pref". A missing key reads as null, so the check is
        // false until both keys hold exactly these values.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        return "n".equals(sp.getString("one key", null))
                && "\u043e".equals(sp.getString("two key", null));
    }

    // The section's title, then each question with its right answer (the first option)
    private static void appendSection(StringBuilder text, String[] section) {
        text.append("<h3>").append(section[0]).append("</h3>");
        for (int i = 1; i < section.length; i++) {
            // Each question string is split on "_". Part 0 is the question, cut at its first "ё",
            // and part 1 is the first option, which is shown as the right answer. A string with no
            // "_" makes quest[1] throw.
            String[] quest = section[i].split("_");
            text.append(quest[0].split("ё")[0]).append("<br><b>").append(quest[1].trim())
                    .append("</b><br><br>");
        }
    }

    @Override
    public void onHelpAccepted() {
        // Finishing here keeps this empty reference screen out of the back stack when BuyActivity
        // closes.
        startActivity(new Intent(this, BuyActivity.class));
        finish();
    }

    @Override
    public void onHelpDeclined(DialogFragment dialog) {
        dialog.dismiss();
        finish();
    }
}
