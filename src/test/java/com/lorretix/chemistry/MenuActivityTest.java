/*
 * Exercises MenuActivity and the flows it starts: naming, adding and deleting users, tests over
 * all themes or one theme through MainActivity into ResultActivity, and the exit, review and group
 * dialogs. State lives in two SharedPreferences files, pref for users and statistics and prefs for
 * the review dialog; users seeds both so the menu opens with neither the first-name nor the review
 * dialog. After each click the main looper is idled, as the menu's dialogs and updates are
 * expected to arrive through it, and shownDialog then finds what is on screen.
 */
package com.lorretix.chemistry;

import static com.lorretix.chemistry.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    /**
     * Statistic names stored per user under ResultActivity.makeStatKey; the deletion test seeds
     * and checks all five.
     */
    static final String[] STATS = {"tests passed", "whole tests count", "theme tests count",
            "mark for whole tests", "mark for tests by themes"};

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    static SharedPreferences reviewPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /** Users who have started the app before and answered the review dialog. */
    static void users(String current, String... names) {
        prefs().edit().putStringSet("all users", new HashSet<>(Arrays.asList(names)))
                .putString("current user", current).commit();
        // A stored is review flag keeps the review dialog from opening, as the review test shows
        // by clearing it.
        reviewPrefs().edit().putBoolean("is review", true).commit();
    }

    static ActivityController<MenuActivity> menu() {
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        // Idling after setup lets dialogs that the menu posts while starting be showing before a
        // test looks.
        idle();
        return menu;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns a dismissed dialog, so only a showing one is returned;
        // null means none is on screen.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    static void enterName(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.ed_newuser)).setText(name);
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
    }

    /** Answers the test's five questions, the first `right` of them rightly; returns the result intent. */
    static Intent answer(MainActivity quiz, int right) {
        RadioGroup group = quiz.findViewById(R.id.rg_main);
        for (int q = 0; q < 5; q++) {
            for (int i = 0; i < group.getChildCount(); i++) {
                boolean isRight = quiz.answerOptions[i].equals(quiz.rightAnswers[q]);
                // For each question the first visible option whose rightness matches q < right is
                // checked; with right at 2, questions one and two get a right option and the other
                // three a wrong one.
                if (group.getChildAt(i).getVisibility() == View.VISIBLE && isRight == q < right) {
                    group.check(group.getChildAt(i).getId());
                    break;
                }
            }
            quiz.findViewById(R.id.btn_ok).performClick();
        }
        // The result intent is the one MainActivity starts after the fifth confirmation.
        return shadowOf(quiz).getNextStartedActivity();
    }

    @Test
    public void theFirstStartAsksForANameThatCannotBeCancelled() {
        MenuActivity menu = menu().get();
        Dialog dialog = shownDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        // OK with the field left empty is expected to store the default name ученик as the only
        // and the current user.
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Set.of("ученик"), prefs().getStringSet("all users", null));
        assertEquals("ученик", prefs().getString("current user", null));
        assertEquals("Пользователь: ученик", text(menu.getWindow().getDecorView(), R.id.tv_user));
    }

    @Test
    public void anEmptyOrTakenNameIsRefused() {
        users("Аня", "Аня");
        MenuActivity menu = menu().get();
        menu.findViewById(R.id.btn_add_user).performClick();
        idle();
        Dialog dialog = shownDialog();
        enterName(dialog, "   ");
        assertEquals("Имя должно содержать буквы, а если Вы робот-андроид, то может и цифры...",
                ShadowToast.getTextOfLatestToast());
        // Spaces around a taken name still count as taken, so names are compared trimmed; neither
        // refusal closes the dialog or stores a user.
        enterName(dialog, " Аня ");
        assertEquals("Имя уже занято, попробуйте другое!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(Set.of("Аня"), prefs().getStringSet("all users", null));
        enterName(dialog, "Петя");
        assertEquals(Set.of("Аня", "Петя"), prefs().getStringSet("all users", null));
        assertEquals("Пользователь: Петя", text(menu.getWindow().getDecorView(), R.id.tv_user));
    }

    @Test
    public void deletingAUserRemovesItsStatisticsButTheLastUserStays() {
        users("Петя", "Аня", "Петя");
        SharedPreferences.Editor editor = prefs().edit();
        for (String stat : STATS) {
            // Петя gets 3 for every statistic and Аня 1, so the shown count tells whose statistics
            // the menu reads after the deletion.
            editor.putInt(ResultActivity.makeStatKey("Петя", stat), 3).putInt(ResultActivity.makeStatKey("Аня", stat), 1);
        }
        editor.commit();
        MenuActivity menu = menu().get();
        menu.findViewById(R.id.btn_delete_user).performClick();
        idle();
        Dialog dialog = shownDialog();
        assertEquals("Удалить пользователя Петя?", text(dialog.getWindow().getDecorView(), R.id.tv_dlg_title));
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(Set.of("Аня"), prefs().getStringSet("all users", null));
        // Deleting the current user makes the remaining one current, and only the deleted user's
        // keys go.
        assertEquals("Аня", prefs().getString("current user", null));
        for (String stat : STATS) {
            assertFalse(prefs().contains(ResultActivity.makeStatKey("Петя", stat)));
            assertTrue(prefs().contains(ResultActivity.makeStatKey("Аня", stat)));
        }
        assertTrue(text(menu.getWindow().getDecorView(), R.id.tv_stat).startsWith("Пройдено тестов: 1"));

        menu.findViewById(R.id.btn_delete_user).performClick();
        idle();
        shownDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        // With one user left the deletion is refused with a toast, and the set is unchanged.
        assertEquals("Нельзя удалить всех пользователей!", ShadowToast.getTextOfLatestToast());
        assertEquals(Set.of("Аня"), prefs().getStringSet("all users", null));
    }

    @Test
    public void aTestOverAllThemesEndsInTheResultsAndRaisesTheStatistics() {
        users("Аня", "Аня");
        ActivityController<MenuActivity> controller = menu();
        MenuActivity menu = controller.get();
        menu.findViewById(R.id.btn_whole_test).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        // An array id of -1 marks a test over all themes.
        assertEquals(-1, started.getIntExtra("array id", 0));
        Intent result = answer(Robolectric.buildActivity(MainActivity.class, started).setup().get(), 2);

        ResultActivity results = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        ListView list = results.findViewById(R.id.lv_result);
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows of right answers hide the user's answer; with two right, rows 0 and 1 hide it
            // and rows 2 to 4 show it.
            assertEquals(i < 2 ? View.GONE : View.VISIBLE, row.findViewById(R.id.tv_user_answer).getVisibility());
        }
        // Pausing and resuming is needed for the menu to show the new statistics, which it is
        // expected to reload on resume.
        controller.pause().resume();
        String stats = text(menu.getWindow().getDecorView(), R.id.tv_stat);
        // Two right of five gives mark 2.0; [.,] accepts either decimal separator of the locale,
        // and a dash appears where a kind has no tests.
        assertTrue(stats, stats.matches("Пройдено тестов: 1\nТестов по всем темам: 1, средняя оценка: 2[.,]0\n"
                + "Тестов по темам: 0, средняя оценка: -"));
    }

    @Test
    public void aThemeTestAsksOnlyThatThemeAndCountsAsOne() {
        users("Аня", "Аня");
        ActivityController<MenuActivity> controller = menu();
        MenuActivity menu = controller.get();
        ListView themes = menu.findViewById(R.id.lv_themes);
        // Clicking the row at ORGANIC starts that theme's test; random is swapped before setup, as
        // quiz does.
        themes.performItemClick(null, MainActivityTest.ORGANIC, MainActivityTest.ORGANIC);
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class,
                shadowOf(menu).getNextStartedActivity());
        int first = MainActivityTest.firstImageQuestion();
        started.get().random = new MainActivityTest.Picks(first - 1);
        MainActivity quiz = started.setup().get();
        for (int ruleId : quiz.ruleIds) {
            assertEquals(MainActivityTest.ORGANIC, ruleId);
        }
        ListView list = Robolectric.buildActivity(ResultActivity.class, answer(quiz, 5)).setup().get()
                .findViewById(R.id.lv_result);
        String question = ChemistryNotes.sections[MainActivityTest.ORGANIC][first].split("_")[0];
        // The result row shows the question text cut off before the image marker.
        assertEquals(question.substring(0, question.indexOf("ё")),
                text(list.getAdapter().getView(0, null, list), R.id.tv_question));
        controller.pause().resume();
        String stats = text(menu.getWindow().getDecorView(), R.id.tv_stat);
        assertTrue(stats, stats.matches("Пройдено тестов: 1\nТестов по всем темам: 0, средняя оценка: -\n"
                + "Тестов по темам: 1, средняя оценка: 5[.,]0"));
    }

    @Test
    public void backAsksAndOkFinishes() {
        users("Аня", "Аня");
        MenuActivity menu = menu().get();
        menu.onBackPressed();
        idle();
        // The negative button leaves the menu open; the positive one finishes it.
        click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        idle();
        click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void theReviewDialogStoresWhatItsButtonsSay() {
        users("Аня", "Аня");
        reviewPrefs().edit().clear().commit();
        menu();
        click(shownDialog(), DialogInterface.BUTTON_NEUTRAL);
        // The neutral button stores the time of showing, checked here to within a minute, and
        // leaves the flag false, so the dialog waits a day before opening again.
        assertTrue(System.currentTimeMillis() - reviewPrefs().getLong("rdlg last show", 0) < 60000);
        assertFalse(reviewPrefs().getBoolean("is review", false));
        // The latest dialog outlives its menu, so it is reset before checking that no new one
        // opened.
        ShadowDialog.reset();
        menu();
        assertNull("not again within a day", shownDialog());

        // Moving the last showing 25 hours back brings the dialog again, and the negative button
        // then sets the flag as well.
        reviewPrefs().edit().putLong("rdlg last show", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        menu();
        click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(reviewPrefs().getBoolean("is review", false));

        reviewPrefs().edit().clear().commit();
        MenuActivity menu = menu().get();
        // The positive button sets the flag and starts a chooser whose wrapped intent opens the
        // app's store page.
        click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(reviewPrefs().getBoolean("is review", false));
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        Intent store = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.lorretix.chemistry",
                store.getDataString());
        ShadowDialog.reset();
        menu();
        assertNull("not once reviewed", shownDialog());
    }

    @Test
    public void theVkGroupDialogOpensItsLink() {
        users("Аня", "Аня");
        MenuActivity menu = menu().get();
        // The positive button opens the group page with ACTION_VIEW.
        menu.findViewById(R.id.btn_vk).performClick();
        idle();
        click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent link = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://group.example/club", link.getDataString());
    }
}
