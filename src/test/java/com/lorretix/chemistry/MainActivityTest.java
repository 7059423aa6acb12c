/*
 * Drives MainActivity under Robolectric one theme at a time, checking the question and options
 * shown, its image, the refusal of an empty answer, and that the quiz survives recreation. quiz
 * builds the activity with the menu's array id extra and swaps its random for Picks before setup,
 * which fixes the questions that appear. text, shownOptions, firstImageQuestion and Picks are
 * reused by the other test classes.
 */
package com.lorretix.chemistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    // The organic chemistry theme, whose naming questions show images
    static final int ORGANIC = 6;

    /** Picks questions in order from the given index on. */
    static final class Picks extends Random {
        int next;

        Picks(int first) {
            next = first;
        }

        @Override
        public int nextInt(int bound) {
            // Each call hands out the next number wrapped into [0, bound), so successive picks
            // walk the theme in order; with next at 11 and bound 10 it returns 1 and leaves next
            // at 12.
            return next++ % bound;
        }
    }

    /** Starts a theme test as the menu does, its first question being sections[section][first]. */
    static ActivityController<MainActivity> quiz(int section, int first) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("array id", section));
        // random is swapped between build and setup because the questions are picked during setup;
        // the minus one assumes a picked value k selects sections[section][k + 1], past the title
        // at 0, so quiz(3, 2) starts Picks at 1.
        controller.get().random = new Picks(first - 1);
        return controller.setup();
    }

    static int firstImageQuestion() {
        // The loop has no upper bound: a theme without an image marker ends in
        // ArrayIndexOutOfBoundsException rather than a failed assertion.
        for (int i = 1; ; i++) {
            if (ChemistryNotes.sections[ORGANIC][i].contains("ё")) {
                return i;
            }
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static List<String> shownOptions(MainActivity activity) {
        RadioGroup group = activity.findViewById(R.id.rg_main);
        List<String> options = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Buttons past a question's option count are expected to be hidden, so only visible
            // ones are collected, in layout order.
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                options.add(((TextView) group.getChildAt(i)).getText().toString());
            }
        }
        return options;
    }

    @Test
    public void themeTestShowsAQuestionOfItsThemeWithItsOptions() {
        MainActivity activity = quiz(3, 2).get();
        String[] question = ChemistryNotes.sections[3][2].split("_");
        assertEquals("Вопрос №1", text(activity.getWindow().getDecorView(), R.id.tv_current_quest));
        assertEquals(Html.fromHtml(question[0]).toString(), text(activity.getWindow().getDecorView(), R.id.tv_theme));
        List<String> expected = new ArrayList<>();
        for (int i = 1; i < question.length; i++) {
            // Options are trimmed and rendered through Html.fromHtml as the screen shows them;
            // both lists are then sorted so the order in which the options are laid out does not
            // matter.
            expected.add(Html.fromHtml(question[i].trim()).toString());
        }
        List<String> shown = shownOptions(activity);
        Collections.sort(expected);
        Collections.sort(shown);
        assertEquals(expected, shown);
    }

    @Test
    public void aQuestionWithAnImageShowsThatImage() {
        int index = firstImageQuestion();
        ImageView image = quiz(ORGANIC, index).get().findViewById(R.id.iv_quest_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The drawable must come from the id after the marker: a head written as textё42 would
        // give resource id 42.
        assertEquals(Integer.parseInt(ChemistryNotes.sections[ORGANIC][index].split("_")[0].split("ё")[1]),
                shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void answeringWithNoChoiceAsksForOneAndStays() {
        MainActivity activity = quiz(3, 1).get();
        // With nothing checked, OK only shows the toast, and the counter stays at question one.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("сделайте выбор!", ShadowToast.getTextOfLatestToast());
        assertEquals("Вопрос №1", text(activity.getWindow().getDecorView(), R.id.tv_current_quest));
    }

    @Test
    public void theQuizKeepsItsStateWhenRecreated() {
        int index = firstImageQuestion();
        ActivityController<MainActivity> controller = quiz(ORGANIC, index);
        MainActivity activity = controller.get();
        RadioGroup group = activity.findViewById(R.id.rg_main);
        group.check(group.getChildAt(0).getId());
        // answerOptions holds the current question's options by button, so it is read before the
        // click that moves on and replaces them.
        String firstAnswer = activity.answerOptions[0];
        activity.findViewById(R.id.btn_ok).performClick();
        // The second option is checked but not confirmed, so the recreated activity must also keep
        // a pending choice.
        group.check(group.getChildAt(1).getId());
        String secondAnswer = activity.answerOptions[1];
        String question = text(activity.getWindow().getDecorView(), R.id.tv_theme);
        List<String> options = shownOptions(activity);

        activity = controller.recreate().get();
        assertEquals("Вопрос №2", text(activity.getWindow().getDecorView(), R.id.tv_current_quest));
        assertEquals(question, text(activity.getWindow().getDecorView(), R.id.tv_theme));
        assertEquals(options, shownOptions(activity));
        ImageView image = activity.findViewById(R.id.iv_quest_image);
        // Picks walks in order, so the second question is index + 1; this requires that question
        // to carry an image marker too.
        assertEquals(Integer.parseInt(ChemistryNotes.sections[ORGANIC][index + 1].split("_")[0].split("ё")[1]),
                shadowOf(image.getDrawable()).getCreatedFromResId());
        group = activity.findViewById(R.id.rg_main);
        assertEquals(group.getChildAt(1).getId(), group.getCheckedRadioButtonId());

        // Four confirmations finish questions two to five; the first button is checked only where
        // nothing is, so the restored choice on question two is what gets sent.
        for (int i = 0; i < 4; i++) {
            if (group.getCheckedRadioButtonId() < 0) {
                group.check(group.getChildAt(0).getId());
            }
            activity.findViewById(R.id.btn_ok).performClick();
        }
        String[] given = shadowOf(activity).getNextStartedActivity().getStringArrayExtra("user ans");
        assertEquals(firstAnswer, given[0]);
        assertEquals(secondAnswer, given[1]);
        assertTrue(activity.isFinishing());
    }
}
