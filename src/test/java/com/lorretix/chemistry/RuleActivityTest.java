/*
 * Checks RuleActivity, the reference opened with a rule id extra: a theme id shows that theme
 * alone, and -1 shows every theme, but only once bought, asking for the purchase in a dialog
 * before that. rules starts it and idles the looper; assertShowsEveryTheme expects no dialog and
 * every theme's title in the text.
 */
package com.lorretix.chemistry;

import static com.lorretix.chemistry.MainActivityTest.text;
import static com.lorretix.chemistry.MenuActivityTest.click;
import static com.lorretix.chemistry.MenuActivityTest.idle;
import static com.lorretix.chemistry.MenuActivityTest.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuleActivityTest {

    static RuleActivity rules(int ruleId) {
        RuleActivity rules = Robolectric.buildActivity(RuleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RuleActivity.class).putExtra("rule id", ruleId))
                .setup().get();
        // Idling lets a dialog posted during start be showing when the caller looks.
        idle();
        return rules;
    }

    /** Asserts that the reference of all themes shows every theme's title. */
    static void assertShowsEveryTheme() {
        RuleActivity rules = rules(-1);
        assertNull(shownDialog());
        String reference = text(rules.getWindow().getDecorView(), R.id.tv_rule);
        for (String[] section : ChemistryNotes.sections) {
            assertTrue(section[0], reference.contains(section[0]));
        }
    }

    @Test
    public void aResultRowOpensTheReferenceOfItsTheme() {
        String[] answers = {"a", "b", "c", "d", "e"};
        // The extra names must match those ResultActivity reads, exactly as spelled; row 1 has
        // rule id 2, so its button should open theme 2.
        Intent result = new Intent().putExtra("rigth ans", answers).putExtra("user ans", answers)
                .putExtra("questions for answres", answers).putExtra("rules id", new int[]{0, 2, 0, 0, 0});
        ResultActivity results = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        ListView list = results.findViewById(R.id.lv_result);
        list.getAdapter().getView(1, null, list).findViewById(R.id.ib_rule).performClick();
        Intent started = shadowOf(results).getNextStartedActivity();
        RuleActivity rules = Robolectric.buildActivity(RuleActivity.class, started).setup().get();

        String reference = text(rules.getWindow().getDecorView(), R.id.tv_rule);
        String[] theme = ChemistryNotes.sections[2];
        assertTrue(reference.startsWith(theme[0]));
        // The first option of the theme's fifth question, rendered through Html.fromHtml, must be
        // in the text, and the first theme's title must be absent.
        assertTrue(reference.contains(Html.fromHtml(theme[5].split("_")[1].trim()).toString()));
        assertFalse(reference.contains(ChemistryNotes.sections[0][0]));
    }

    @Test
    public void theWholeReferenceAsksForThePurchaseUntilBought() {
        RuleActivity rules = rules(-1);
        // Until bought, the text view stays blank while a dialog asks, and its positive button
        // starts BuyActivity.
        assertEquals("", text(rules.getWindow().getDecorView(), R.id.tv_rule));
        click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(BuyActivity.class.getName(),
                shadowOf(rules).getNextStartedActivity().getComponent().getClassName());

        rules = rules(-1);
        // The negative button closes the dialog and finishes the reference.
        click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shownDialog());
        assertTrue(rules.isFinishing());
    }

    @Test
    public void theWholeReferenceShowsEveryThemeOnceBought() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("one key", "n").putString("two key", "\u043e").commit();
        assertShowsEveryTheme();
    }
}
