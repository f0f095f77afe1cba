/*
 * TextView that renders a choice question's result as text. Each shown option becomes one line
 * made of the first character of the matching entry in question_number, a dot and the option
 * content, with a marker string after selected options. Only selected options are listed unless
 * setOtherPercentage(true) was called first. The score can be added on a final line.
 */
package cn.soldalix.groups.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.transport.data.Questionnaire;
import cn.soldalix.groups.utils.StringUtils;

/**
 * 选择题的结果：每个选项一行（序号和内容），选中的标上"已选"
 */
public class QuestionOptionResultView extends TextView {

    private boolean showOthers;

    public QuestionOptionResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 为 true 时也列出未选的选项
     */
    public void setOtherPercentage(boolean show) {
        showOthers = show;
    }

    /**
     * @param showScore 为 true 时在后面显示题目的分数
     */
    public void showResult(Questionnaire.Question question, boolean showScore) {
        String[] numbers = getResources().getStringArray(R.array.question_number);
        StringBuilder sb = new StringBuilder();
        List<Questionnaire.OptionResult> options = question.getOptions();
        // A null option list gives no option lines, so the text is empty or holds only the score.
        for (int i = 0; options != null && i < options.size(); i++) {
            Questionnaire.OptionResult option = options.get(i);
            if (option.isSelected() || showOthers) {
                // The newline goes only between lines. Example: with option 0 unselected, option 1
                // selected and showOthers false, the text is the single line for option 1 plus the
                // selected marker.
                sb.append(sb.length() > 0 ? "\n" : "").append(numbers[i].substring(0, 1)).append(". ")
                        .append(StringUtils.nullToEmpty(option.getContent()));
                if (option.isSelected()) {
                    sb.append(getContext().getString(R.string.questionnaire_option_selected));
                }
            }
        }
        // The score is added only when it was asked for and the question has one.
        if (showScore && question.getScore() != null) {
            sb.append("\n").append(getContext().getString(R.string.questionnaire_score, question.getScore()));
        }
        setText(sb);
    }
}
