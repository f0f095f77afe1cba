/*
 * TextView that shows the outcome of a scored or free-text question: the score, the answer, or the
 * answer followed by the score. Null answers are shown as empty text.
 */
package cn.soldalix.groups.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.transport.data.Questionnaire;
import cn.soldalix.groups.utils.StringUtils;

/**
 * 评分题或问答题的结果：回答的分数或内容。只读，listener 留给可改分的界面
 */
public class QuestionnaireEssayResultView extends TextView {

    public interface EssayResultListener {
        void onAnswerScoreChanged(Long questionId, int score);
    }

    private EssayResultListener listener;

    public QuestionnaireEssayResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(EssayResultListener listener) {
        this.listener = listener;
    }

    /**
     * @param showScore 为 true 时显示分数（没有分数时显示回答的内容）
     */
    public void showScoreResult(Questionnaire.Question question, boolean showScore, int number) {
        // The score is shown when asked for and present; otherwise the answer text is shown, and
        // never both.
        setText(showScore && question.getScore() != null
                ? getContext().getString(R.string.questionnaire_score, question.getScore())
                : StringUtils.nullToEmpty(question.getAnswer()));
    }

    public void showEssayResult(Questionnaire.Question question, boolean showScore, int number) {
        // The answer always comes first; a score line follows only when asked for and present.
        setText(StringUtils.nullToEmpty(question.getAnswer()));
        if (showScore && question.getScore() != null) {
            append("\n" + getContext().getString(R.string.questionnaire_score, question.getScore()));
        }
    }
}
