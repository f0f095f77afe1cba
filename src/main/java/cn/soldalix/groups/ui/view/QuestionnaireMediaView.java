/*
 * A text view that shows one questionnaire question as its number followed by its title.
 */
package cn.soldalix.groups.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.soldalix.groups.logic.transport.data.Questionnaire;
import cn.soldalix.groups.utils.StringUtils;

/**
 * 问卷的题目：序号和标题
 */
public class QuestionnaireMediaView extends TextView {

    public QuestionnaireMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindQuestion(Questionnaire.Question question, int number) {
        // A null title counts as empty, so number 3 with no title shows "3. ".
        setText(number + ". " + StringUtils.nullToEmpty(question.getTitle()));
    }
}
