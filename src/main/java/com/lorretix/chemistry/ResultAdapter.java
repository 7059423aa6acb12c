/*
 * Shows the outcome of a finished test as a list with one row per question, built from four
 * parallel arrays indexed by position. Each row shows the question and the right answer. When the
 * two answer strings differ, the row also shows the user's answer and a red mark; otherwise it
 * shows a green mark. The row's rule button opens the matching rule through
 * ChemistryNotes.startRuleActivity.
 */
package com.lorretix.chemistry;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class ResultAdapter extends ArrayAdapter {
    final String[] rightAnswers, userAnswers, questions;
    Context context;
    final int[] ruleIds;

    public ResultAdapter(Context context, String[] userAnswers, String[] rightAnswers,
                         int[] rules, String[] questions) {
        // No item list is given to ArrayAdapter; getCount, getItem and getView are overridden to
        // read the arrays directly.
        super(context, R.layout.list_item);
        this.context = context;
        this.rightAnswers = rightAnswers;
        this.userAnswers = userAnswers;
        ruleIds = rules;
        this.questions = questions;
    }

    @Override
    public final int getCount() {
        // The row count comes from ruleIds, so userAnswers, rightAnswers and questions must each
        // hold at least as many entries, or getView throws ArrayIndexOutOfBoundsException.
        return ruleIds.length;
    }

    public final Object getItem(int position) {
        return String.valueOf(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call; convertView is not reused.
        final View listItem = inflater.inflate(R.layout.list_item, parent, false);
        TextView rightAnswer = (TextView) listItem.findViewById(R.id.tv_right_answer);
        rightAnswer.setText(Html.fromHtml(rightAnswers[position]));
        ((TextView) listItem.findViewById(R.id.tv_question)).setText(Html.fromHtml(questions[position]));
        TextView tvUserAnswer = (TextView) listItem.findViewById(R.id.tv_user_answer);
        // Answers are compared as raw strings, so any difference in text or markup counts as
        // wrong. A wrong answer shows both answers with labels; a right one hides the user-answer
        // line.
        if (!userAnswers[position].equals(rightAnswers[position])) {
            tvUserAnswer.setText(Html.fromHtml("Ваш ответ: " + userAnswers[position]));
            rightAnswer.setText(Html.fromHtml("Правильный ответ: " + rightAnswers[position]));
        } else {
            tvUserAnswer.setVisibility(View.GONE);
        }
        listItem.findViewById(R.id.ib_rule)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        ChemistryNotes.startRuleActivity(context, ruleIds[position]);
                    }
                });

        ImageView sign = (ImageView) listItem.findViewById(R.id.iv_sign);
        if (rightAnswers[position].equals(userAnswers[position])) {
            sign.setImageResource(android.R.drawable.presence_online);
            tvUserAnswer.setTextColor(Color.GREEN);
        } else {
            sign.setImageResource(android.R.drawable.presence_busy);
            tvUserAnswer.setTextColor(Color.RED);
        }
        return listItem;
    }
}
