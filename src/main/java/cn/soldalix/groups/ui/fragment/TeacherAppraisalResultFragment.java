/*
 * Shows a questionnaire with its submitted answers merged in, one list row per question, and a
 * self answer under each row when one exists. The questionnaire JSON, the answers JSON, a title
 * and the self-answer JSON arrive as arguments, which onCreate reads. onViewCreated builds the
 * header and creates the adapter. onActivityCreated then parses the self answers and calls
 * fillSelfAnswers, which fills that adapter. The inner ResultAdapter picks one of three row
 * layouts from each question's type and reads the fragment's selfAnswers and hasSelfAnswers while
 * binding rows.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.UserInfo;
import cn.soldalix.groups.logic.transport.data.Questionnaire;
import cn.soldalix.groups.logic.transport.data.AppraisalStatistics.Result.SelfAnswer;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.adapter.ArrayAdapterBase;
import cn.soldalix.groups.ui.view.QuestionOptionResultView;
import cn.soldalix.groups.ui.view.QuestionnaireEssayResultView;
import cn.soldalix.groups.ui.view.QuestionnaireMediaView;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import java.util.List;

@FragmentName("TeacherAppraisalResultFragment")
public class TeacherAppraisalResultFragment extends BaseListFragment implements QuestionnaireEssayResultView.EssayResultListener {

    /**
     * Created lazily by getAdapter, so it is non-null only after onViewCreated has run;
     * fillSelfAnswers depends on that order.
     */
    private ResultAdapter adapter;

    /** 问卷json */
    private String questionText;

    /** 结果json */
    private String answersJson;

    /**
     * Formatted into the list header text in onViewCreated.
     */
    private String title;

    /**
     * Raw self-answer JSON from the arguments, parsed into selfAnswers in onActivityCreated.
     */
    private String selfAnswerJson;
    /**
     * Searched by question id each time a row is bound; hasSelfAnswers records whether the parsed
     * list is non-empty and gates both bind methods.
     */
    private List<SelfAnswer> selfAnswers;
    private boolean hasSelfAnswers;

    /**
     * The extra keys written here must match the keys onCreate reads back from the arguments, or
     * the fields stay null.
     */
    public static Intent newIntent(Context context, String text, String answers, String title, String selfAnswers) {
        Intent intent = NormalActivity.createIntent(context, TeacherAppraisalResultFragment.class);
        intent.putExtra("text", text);
        intent.putExtra("answers", answers);
        intent.putExtra("title", title);
        intent.putExtra("self_answer_json", selfAnswers);
        return intent;
    }

    /**
     * Called by the essay and rating result views, which receive this fragment as their listener;
     * the body is empty, so score changes reported by rows are not acted on.
     */
    @Override
    public void onAnswerScoreChanged(Long questionNumber, int btn) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.pref_sub_list_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so the adapter already exists when fillSelfAnswers is
        // called below.
        selfAnswers = Utility.parseList(selfAnswerJson, SelfAnswer.class);
        // hasSelfAnswers ends up equal to Utility.isNotEmpty(selfAnswers).
        if (!Utility.isNotEmpty(selfAnswers)) {
            hasSelfAnswers = false;
        } else {
            hasSelfAnswers = true;
        }
        // fillSelfAnswers calls adapter.setData without a null check, so this call must stay after
        // the adapter has been created.
        fillSelfAnswers();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments all four fields stay null, so fillSelfAnswers returns at once and the
        // list stays empty.
        if (bundle != null) {
            questionText = bundle.getString("text");
            answersJson = bundle.getString("answers");
            title = bundle.getString("title");
            selfAnswerJson = bundle.getString("self_answer_json");
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitle(this, R.string.teacher_appraisal_title_detail);
        UIAction.setSubtitle(this, UserInfo.getCurrent().getName());
        // The header is a single pref_item row whose key text is the formatted title. It is added
        // before setAdapter, which older ListView versions require for header views.
        View header = getLayoutInflater(savedInstanceState).inflate(R.layout.pref_item, listView, false);
        TextView key = (TextView) header.findViewById(R.id.key);
        key.setText(getString(R.string.teacher_appraisal_wait_appraisal_title, title));
        listView.addHeaderView(header);
        // First call to getAdapter, so the adapter is created here with this fragment as its
        // essay-result listener.
        getListView().setAdapter(getAdapter());
    }

    /** Merges the submitted answers into the questionnaire's questions and shows them. */
    private void fillSelfAnswers() {
        // Each guard below returns before the adapter gets data, so a missing or unparseable
        // questionnaire, or one without questions, leaves the list empty.
        if (questionText == null) {
            return;
        }

        Questionnaire.Data questionnaire = Questionnaire.Data.fromJson(questionText);
        if (questionnaire == null) {
            return;
        }
        List<Questionnaire.Question> questions = questionnaire.getQuestions();
        if (questions == null || questions.isEmpty()) {
            return;
        }

        // A null answersJson skips merging and shows the questions without answers. A non-null one
        // that parses to an empty or null list returns early and shows nothing.
        if (answersJson != null) {

            List<SelfAnswer> results = Utility.parseList(answersJson, SelfAnswer.class);
            if(results == null || results.isEmpty()) {
                return;
            }

            // Each answer is compared with every question by id. A later answer for the same
            // question overwrites answer and score, but selections are never cleared. Example: two
            // answers for question 5 with options 11 and 12 leave both options selected, with the
            // second entry's answer and score.
            for (SelfAnswer result : results) {
                if (result == null) {
                    continue;
                }
                Long rQuestionNumber = result.getQuestionId();
                for (Questionnaire.Question question : questions) {
                    Long qnumber = question.getId();
                    if (qnumber != null && qnumber.equals(rQuestionNumber)) {
                        question.setAnswer(result.getAnswer());
                        question.setScore(result.getScore());

                        Long optionNumber = result.getOptionId();
                        if (optionNumber != null) {
                            List<Questionnaire.OptionResult> options = question.getOptions();
                            if (options != null && !options.isEmpty()) {
                                for (Questionnaire.OptionResult option : options) {
                                    // Only the first option whose id matches is selected; break
                                    // ends the scan.
                                    if (option.getId().equals(optionNumber)) {
                                        option.setSelected(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Questions were changed in place, so the adapter receives the merged objects.
        adapter.setData(questions);
        adapter.notifyDataSetChanged();
    }

    private ResultAdapter getAdapter() {
        if (adapter == null) {
            adapter = new ResultAdapter(getActivity());
            adapter.setListener(this);
        }
        return adapter;
    }

    /**
     * Renders each question as one of three row kinds. It reads the outer fragment's selfAnswers
     * and hasSelfAnswers, so these must be set before rows are bound.
     */
    private class ResultAdapter extends ArrayAdapterBase<Questionnaire.Question> {

        private QuestionnaireEssayResultView.EssayResultListener listener;

        /**
         * Four slots although only 0, 2 and 3 are returned, because ListView needs every type to
         * be below this count.
         */
        @Override
        public int getViewTypeCount() {
            return TeacherAppraisalResultFragment.TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            Questionnaire.Question question = getItem(position);
            // The type string is parsed as an int, so a non-numeric type throws
            // NumberFormatException. After subtracting one, 2 (type "3") gives the essay row and 0
            // (type "1") gives the option row. Anything else, such as type "2" or "4", gives the
            // rating row.
            int type = Integer.parseInt(question.getType()) - 1;
            return (TeacherAppraisalResultFragment.VALUE_TYPE_ESSAY == type)
                    ? TeacherAppraisalResultFragment.TYPE_ESSAY : (type == 0 ? TeacherAppraisalResultFragment.TYPE_OPTION : TYPE_RATING);
        }

        /**
         * Views shared by all row kinds, stored as the row's tag so a recycled row skips the
         * findViewById lookups.
         */
        public class ViewHolder {
            QuestionnaireMediaView mediaView;
            View selfResultLayout;
            TextView selfResultText;
        }

        public class OptionViewHolder extends ViewHolder {
            QuestionOptionResultView resultView;
        }

        public class EssayViewHolder extends ViewHolder {
            QuestionnaireEssayResultView resultView;
        }

        public ResultAdapter(Context context) {
            super(context);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            Questionnaire.Question question = getItem(position);
            // ListView only hands back a convertView created for the same view type, which keeps
            // the tag casts below valid. Rating and essay rows share EssayViewHolder and a layout
            // but remain separate types.
            switch (getItemViewType(position)) {
                case TeacherAppraisalResultFragment.TYPE_OPTION:
                    OptionViewHolder optionHolder;
                    if (convertView == null) {
                        optionHolder = new OptionViewHolder();
                        convertView = getInflater().inflate(R.layout.questionnaire_result_single_item, parent, false);
                        optionHolder.mediaView = (QuestionnaireMediaView) convertView.findViewById(R.id.questionnaire_media_view);
                        optionHolder.resultView = (QuestionOptionResultView) convertView.findViewById(R.id.option_result_view);
                        optionHolder.selfResultLayout = convertView.findViewById(R.id.item_self_result);
                        optionHolder.selfResultText = (TextView) convertView.findViewById(R.id.tv_self_result);
                        convertView.setTag(optionHolder);
                    } else {
                        optionHolder = (OptionViewHolder) convertView.getTag();
                    }

                    // Rows are numbered from one, so position 0 is shown as question 1.
                    bindScore(question, optionHolder, position + 1);

                    optionHolder.resultView.setOtherPercentage(true);
                    optionHolder.resultView.showResult(question, false);

                    // Option rows show the self answer as an option label, while rating and essay
                    // rows show the self answer's text.
                    bindSelfResult(question, optionHolder);
                    break;
                case TeacherAppraisalResultFragment.TYPE_RATING:
                    EssayViewHolder ratingHolder;
                    if (convertView == null) {
                        ratingHolder = new EssayViewHolder();
                        convertView = getInflater().inflate(R.layout.questionnaire_result_essay_item, parent, false);
                        ratingHolder.mediaView = (QuestionnaireMediaView) convertView.findViewById(R.id.questionnaire_media_view);
                        ratingHolder.resultView = (QuestionnaireEssayResultView) convertView.findViewById(R.id.result_view);
                        ratingHolder.selfResultLayout = convertView.findViewById(R.id.item_self_result);
                        ratingHolder.selfResultText = (TextView) convertView.findViewById(R.id.tv_self_result);
                        convertView.setTag(ratingHolder);
                    } else {
                        ratingHolder = (EssayViewHolder) convertView.getTag();
                    }
                    bindScore(question, ratingHolder, position + 1);

                    ratingHolder.resultView.setListener(listener);
                    ratingHolder.resultView.showScoreResult(question, true, position + 1);

                    // true makes bindSelfScore use the score wording for rating rows.
                    bindSelfScore(question.getId(), true, ratingHolder);
                    break;
                case TeacherAppraisalResultFragment.TYPE_ESSAY:
                    EssayViewHolder essayHolder;
                    if (convertView == null) {
                        essayHolder = new EssayViewHolder();
                        convertView = getInflater().inflate(R.layout.questionnaire_result_essay_item, parent, false);
                        essayHolder.mediaView = (QuestionnaireMediaView) convertView.findViewById(R.id.questionnaire_media_view);
                        essayHolder.resultView = (QuestionnaireEssayResultView) convertView.findViewById(R.id.result_view);
                        essayHolder.selfResultLayout = convertView.findViewById(R.id.item_self_result);
                        essayHolder.selfResultText = (TextView) convertView.findViewById(R.id.tv_self_result);
                        convertView.setTag(essayHolder);
                    } else {
                        essayHolder = (EssayViewHolder) convertView.getTag();
                    }
                    bindScore(question, essayHolder, position + 1);

                    essayHolder.resultView.setListener(listener);
                    essayHolder.resultView.showEssayResult(question, false, position + 1);

                    // false selects the plain result wording for essay rows.
                    bindSelfScore(question.getId(), false, essayHolder);
                    break;
            }
            return convertView;
        }

        /**
         * Binds only the media view, with the question and its one-based number.
         */
        private void bindScore(Questionnaire.Question question, TeacherAppraisalResultFragment.ResultAdapter.ViewHolder holder, int position) {
            holder.mediaView.bindQuestion(question, position);
        }

        private void bindSelfResult(Questionnaire.Question question, TeacherAppraisalResultFragment.ResultAdapter.ViewHolder holder) {
            // Any exception is swallowed and the row falls through to hiding the self result.
            // Examples are a null question id, null options, or an index past the end of
            // question_number.
            try {
                // Takes the first self answer for this question, finds the index of its option
                // among the question's options, and shows the first character of the
                // question_number array entry at that index. Example: an option at index 1 uses
                // the first character of the array's second entry.
                if (hasSelfAnswers && question != null && selfAnswers != null) {
                    Long optionId = null;
                    for (SelfAnswer selfAnswer : selfAnswers) {
                        if (question.getId().equals(selfAnswer.getQuestionId())) {
                            optionId = selfAnswer.getOptionId();
                            break;
                        }
                    }
                    if (optionId != null) {
                        List<Questionnaire.OptionResult> options = question.getOptions();
                        int index = -1;
                        for (int i = 0; i < options.size(); i++) {
                            if (optionId.equals(options.get(i).getId())) {
                                index = i;
                                break;
                            }
                        }
                        if (index >= 0) {
                            String[] qNumbers = getResources().getStringArray(R.array.question_number);
                            String qn = qNumbers[index].substring(0, 1);
                            if (StringUtils.isNotEmpty(qn)) {
                                holder.selfResultLayout.setVisibility(View.VISIBLE);
                                holder.selfResultText.setText(getString(R.string.self_appraisal_result, qn));
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {}
            // Reached on every path that did not show a label. Hiding here keeps a recycled row
            // from still showing the previous question's self result.
            holder.selfResultLayout.setVisibility(View.GONE);

        }

        /**
         * Shows the text of the first self answer matching the question id. A missing or empty
         * answer hides the line, which also clears any value left on a recycled row.
         */
        private void bindSelfScore(Long questionNumber, boolean isScore, TeacherAppraisalResultFragment.ResultAdapter.ViewHolder holder) {
            if (hasSelfAnswers && questionNumber != null && selfAnswers != null) {
                String sr = null;
                for (SelfAnswer selfAnswer : selfAnswers) {
                    if (questionNumber.equals(selfAnswer.getQuestionId())) {
                        sr = selfAnswer.getAnswer();
                        break;
                    }
                }
                if (StringUtils.isNotEmpty(sr)) {
                    holder.selfResultLayout.setVisibility(View.VISIBLE);
                    if (isScore) {
                        holder.selfResultText.setText(getString(R.string.self_appraisal_score_result, sr));
                    } else {
                        holder.selfResultText.setText(getString(R.string.self_appraisal_result, sr));
                    }
                    return;
                }
            }
            holder.selfResultLayout.setVisibility(View.GONE);
        }

        /**
         * Handed to each essay and rating result view as its row is bound.
         */
        public void setListener(QuestionnaireEssayResultView.EssayResultListener listener) {
            this.listener = listener;
        }
    }

    /** Question type (after subtracting one) that is shown as an essay result. */
    private static final int VALUE_TYPE_ESSAY = 2;
    /**
     * View type ids returned by getItemViewType; TYPE_COUNT must stay above the largest of them,
     * 3.
     */
    private static final int TYPE_OPTION = 0;
    private static final int TYPE_RATING = 3;
    private static final int TYPE_ESSAY = 2;
    private static final int TYPE_COUNT = 4;
}
