/*
 * Runs a five-question chemistry quiz drawn from ChemistryNotes.sections, where row 0 of each
 * section is a title and every later row holds a question, an optional image id after
 * imageSeparator, and answers after questionSeparator with the right one first. pickQuestions
 * chooses five distinct (section, row) pairs, and showQuestion renders one, shuffles its answers
 * and keeps their text in answerOptions in the same order as the radio buttons. onClick records
 * the chosen text, moves on, and after the fifth question sends the answer arrays to
 * ResultActivity. onSaveInstanceState and the restore branch of onCreate carry the quiz state
 * across recreation, and a banner ad is added in onCreate.
 */
package com.lorretix.chemistry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.util.Random;

public class MainActivity extends Activity {

	/**
	 * Static, so it survives new instances; onCreate increments it and each answered question
	 * before the last resets it to zero, and nothing in this file reads it.
	 */
	static int launchCount = 0;
	String questionSeparator = "_";
	String imageSeparator = "ё";
	private final String dashSeparator = "-";
	Random random = new Random();
	int questionIndex = 0;
	/**
	 * The five parallel arrays hold one slot per question; their size matches the loop limit in
	 * pickQuestions and the questionIndex < 4 check in onClick.
	 */
	int[] questionIds = new int[5];
	int[] ruleIds = new int[5];
	String[] userAnswers = new String[5];
	String[] rightAnswers = new String[5];
	String[] questionTexts = new String[5];
	private RadioButton[] answerViews;
	RadioGroup answerGroup;
	AdRequest adRequest;
	private com.google.android.gms.ads.AdView adView;
	String[] answerOptions;
	LinearLayout adContainer;
	
	// Pull and bind set of questions depending on the argument
	// If argument is less than zero then questions will be picked randomly
	private void pickQuestions(
			int sectionId) {
		for (int i = 0; i < 5; i++) {
			int ruleId;
			if (sectionId < 0) {
				// Pick random theme
				ruleId = random.nextInt(ChemistryNotes.sections.length);
			} else {
				ruleId = sectionId;
			}
			ruleIds[i] = ruleId;
			// Yields a row from 1 to length − 1, so the title row 0 is never picked; for a section
			// of 11 rows that is 1 to 10. A fixed section needs at least six rows, or no five
			// distinct rows exist and the retry below never ends.
			questionIds[i] = 1
					+ random.nextInt(ChemistryNotes.sections[ruleId].length - 1);
			// Avoid question duplication
			boolean isDuplicate = false;
			for (int j = 0; j < i; j++) {
				isDuplicate = questionIds[j] == questionIds[i]
						&& ruleIds[j] == ruleIds[i];
				if (isDuplicate) {
					break;
				}
			}
			// Stepping i back redraws this slot, so duplicates are rejected by (section, row)
			// pair.
			if (isDuplicate) {
				i--;
			}
		}
	}

	private void showQuestion(
			String question) {

		((TextView) findViewById(R.id.tv_current_quest)).setText("Вопрос №"
				+ (questionIndex + 1));

		// Split question to array with first element as question
		// and others as variants of answers
		String[] quest = question.split(questionSeparator);

		// Use icon if exists
		ImageView img = (ImageView) findViewById(R.id.iv_quest_image);

		// The text after imageSeparator is parsed as a drawable resource id. For "Q?ё123_A_B_C"
		// the image id is 123, the question text is "Q?" and the right answer is "A".
		if (quest[0].split(imageSeparator).length > 1) {
			int img_id = Integer
					.parseInt(quest[0].split(imageSeparator)[1]);
			img.setVisibility(View.VISIBLE);
			img.setImageResource(img_id);

		} else {
			img.setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.tv_theme)).setText(Html.fromHtml(""
				+ quest[0].split(imageSeparator)[0]));

		// Store question name to show it on result screen
		questionTexts[questionIndex] = quest[0].split(imageSeparator)[0];
		// Trim each answer from starting and ending whitespaces
		for (int i = 1; i < quest.length; i++) {
			quest[i] = quest[i].trim();
		}

		// The first variant is the right answer
		rightAnswers[questionIndex] = quest[1];
		// Randomize answers' order
		for (int i = quest.length - 1; i > 1; i--) {
			// Top limit is i because we skip first element (question)
			int randomI = 1 + random.nextInt(i);
			String temp = quest[randomI];
			quest[randomI] = quest[i];
			quest[i] = temp;
		}
		// Update radio buttons' labels with question variants.
		// Hide not used options.
		for (int i = 0; i < answerViews.length; i++) {
			if (i < quest.length - 1) {
				answerViews[i].setText(Html.fromHtml("" + quest[i + 1]));
				answerOptions[i] = quest[i + 1];
				answerViews[i].setVisibility(View.VISIBLE);
			} else {
				answerViews[i].setVisibility(View.GONE);
			}
		}
	}

	public void onClick(
			View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Save answer
			int selectedId = answerGroup.getCheckedRadioButtonId();
			
			// getCheckedRadioButtonId returns −1 when nothing is checked, so the toast appears and
			// the answer is not saved.
			if (selectedId < 0) {
				
				Toast toast = Toast.makeText(MainActivity.this, "сделайте выбор!", Toast.LENGTH_SHORT);
				  toast.show();
				break;
			}
			RadioButton radioButton = (RadioButton) answerGroup
					.findViewById(selectedId);
			// The child index matches answerViews because onCreate built that array with
			// getChildAt in the same order.
			int selectedIndex = answerGroup.indexOfChild(radioButton);
			userAnswers[questionIndex] = answerOptions[selectedIndex];

			if (questionIndex < 4) {
				// Clearing first stops the previous selection being carried to the next question.
				answerGroup.clearCheck();
				questionIndex++;
				showQuestion(ChemistryNotes.sections[
						ruleIds[questionIndex]][questionIds[questionIndex]]);
			
			launchCount=0;
				
			} else {
				Intent resIntent =
						new Intent(MainActivity.this, ResultActivity.class);
				resIntent.putExtra("rigth ans", rightAnswers);
				resIntent.putExtra("user ans", userAnswers);
				resIntent.putExtra("rules id", ruleIds);
				resIntent.putExtra("questions for answres", questionTexts);
				// The section id is passed on from this activity's own intent, or −1 for a
				// whole-quiz run.
				resIntent.putExtra("array id", getIntent().getIntExtra("array id", -1));
				startActivity(resIntent);
				// Finishing removes the completed quiz from the back stack.
				finish();
			}
			break;

		}
	}

	// pickQuestions() takes the id of a question set,
	// a negative value picks questions from all sets.
	@Override
	protected void onCreate(
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		launchCount++;
		setContentView(R.layout.activity_main);

		answerGroup = (RadioGroup) findViewById(R.id.rg_main);
		// One radio button slot per child of the group, so the group must hold only RadioButton
		// children for the casts below.
		answerViews = new RadioButton[answerGroup.getChildCount()];
		answerOptions = new String[answerViews.length];

		DisplayMetrics metrics = new DisplayMetrics();
		for (int i = 0; i < answerViews.length; i++) {
			answerViews[i] = (RadioButton) answerGroup.getChildAt(i);

			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float density = metrics.scaledDensity;
			float sixe;

			float height = getResources().getDisplayMetrics().heightPixels;
			float width = getResources().getDisplayMetrics().widthPixels;

			if (height > width) {
				sixe = 16;

			} else {
				sixe = 22;
			}
			Log.d("size", "sixe=" + sixe);

			// Text size is screen width / 16 in portrait or / 22 in landscape, divided by
			// scaledDensity and read as sp: 1080 px / 16 = 67.5, / 3.0 = 22.5, truncated to 22.
			float result = width / sixe;
			result = result / density;
			answerViews[i].setTextSize((int) result);

		}

		// ids passed from other activity or -1
		int sectionId = getIntent().getIntExtra("array id", -1);
		// A negative id shows the whole-course title; otherwise the section's row 0 up to its
		// first ':' is shown.
		if (sectionId < 0) {
			((TextView) findViewById(R.id.tv_theme))
					.setText(R.string.theme_whole);
		} else {
			((TextView) findViewById(R.id.tv_theme)).setText(ChemistryNotes.sections[sectionId][0]
					.split(":")[0]);
		}

		// Restore the quiz state if the activity is recreated
		if (savedInstanceState == null) {
			// A fresh start picks questions and shows the first; a restore reuses the saved arrays
			// so the shuffled answer order is not redrawn.
			pickQuestions(sectionId);
			showQuestion(ChemistryNotes.sections[ruleIds[questionIndex]][questionIds[questionIndex]]);
			
		} else {
			Log.d("onSaveInstance", "load instance");
			ruleIds = savedInstanceState
					.getIntArray("question arrays ids key");
			questionIds = savedInstanceState
					.getIntArray("question ids key");
			questionIndex = savedInstanceState.getInt("current question");
			userAnswers = savedInstanceState.getStringArray("user ans");
			rightAnswers = savedInstanceState
					.getStringArray("rigth ans");
			questionTexts = savedInstanceState
					.getStringArray("questions for answres");
			answerOptions = savedInstanceState.getStringArray("radio");
			((TextView) findViewById(R.id.tv_current_quest))
					.setText("Вопрос №"
							+ (questionIndex + 1));
			// The number of visible buttons is recomputed from the stored question string, while
			// their labels come from the saved answerOptions so the shown order stays the same.
			int var_num =
					ChemistryNotes.sections[ruleIds[questionIndex]]
							[questionIds[questionIndex]]
							.split(questionSeparator).length;
			for (int i = 0; i < answerViews.length; i++) {
				if (i < var_num - 1) {
					answerViews[i].setText(Html.fromHtml("" + answerOptions[i]));
					answerViews[i].setVisibility(View.VISIBLE);
				} else {
					answerViews[i].setVisibility(View.GONE);
				}
			}
			String quest_theme =
					ChemistryNotes.sections[ruleIds[questionIndex]]
							[questionIds[questionIndex]].split(questionSeparator)[0]
							.split(imageSeparator)[0];
			if (ChemistryNotes.sections[ruleIds[questionIndex]]
					[questionIds[questionIndex]].split(questionSeparator)[0]
					.split(imageSeparator).length > 1) {
				ImageView img = (ImageView) findViewById(R.id.iv_quest_image);
				int img_id =
						Integer.parseInt(ChemistryNotes.sections[ruleIds[questionIndex]]
								[questionIds[questionIndex]].split(questionSeparator)[0]
								.split(imageSeparator)[1]);
				img.setImageResource(img_id);
			}
			((TextView) findViewById(R.id.tv_theme)).setText(Html.fromHtml(quest_theme));
		}

		// Set handler for the table button
		findViewById(R.id.ib_table)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(
							View v) {
						ChemistryNotes.startRuleActivity(MainActivity.this, -1);

					}
				});
		
		// The banner is created in code with the unit id from MenuActivity and added to the ad
		// container before loading.
		adView = new com.google.android.gms.ads.AdView(this);
	    adView.setAdUnitId(MenuActivity.adUnitId);
	    adView.setAdSize(AdSize.BANNER);
	    
	    adContainer = (LinearLayout) findViewById(R.id.ll_main_ad);
	    adContainer.addView(adView);
	    
	    adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);

		

	}

	@Override
	protected void onDestroy() {
		// The ad view is destroyed before super.onDestroy.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(
			Bundle outState) {
		Log.d("onSaveInstance", "save instance");
		// These keys must match the ones read in the restore branch of onCreate.
		outState.putIntArray("question ids key", questionIds);
		outState.putIntArray("question arrays ids key", ruleIds);
		outState.putInt("current question", questionIndex);
		outState.putStringArray("rigth ans", rightAnswers);
		outState.putStringArray("user ans", userAnswers);
		outState.putStringArray("questions for answres",
				questionTexts);
		outState.putStringArray("radio", answerOptions);

		super.onSaveInstanceState(outState);
	}



}
