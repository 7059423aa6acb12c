/*
 * Checks under Robolectric that every theme in ChemistryNotes.sections has the shape the quiz
 * reads: a title at index 0, then questions split on underscores into a text and its options.
 */
package com.lorretix.chemistry;

import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChemistryNotesTest {

    // What the quiz needs of each theme: five questions to pick, and each question two to seven
    // options (rg_main has seven buttons) and at most one image marker naming an image
    @Test
    public void everyQuestionCanBeShown() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (String[] section : ChemistryNotes.sections) {
            // Index 0 holds the title, so more than five entries means at least five questions.
            assertTrue(section[0], section.length > 5);
            for (int i = 1; i < section.length; i++) {
                String[] parts = section[i].split("_");
                assertTrue(section[i], parts.length >= 3 && parts.length <= 8);
                String[] marked = parts[0].split("ё");
                assertTrue(section[i], marked.length <= 2);
                if (marked.length == 2) {
                    // parseInt throws on a tail that is not a decimal number, and getDrawable
                    // throws when no drawable has that id, either way failing the test.
                    resources.getDrawable(Integer.parseInt(marked[1]), null);
                }
            }
        }
    }
}
