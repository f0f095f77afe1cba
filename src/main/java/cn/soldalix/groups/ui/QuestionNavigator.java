/*
 * Questionnaire editor. onViewCreated seeds the shared questions list from the "text" argument, a
 * footer click appends the typed title as a new question, and tapping a row removes that question.
 * The title-bar confirm returns the list as JSON under "text". The adapter wraps this same list
 * object, so every change to it must be followed by notifyDataSetChanged before the ListView shows
 * it.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.transport.data.Questionnaire;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

/**
 * 编辑问卷：输入题目添加，点击题目删除，确定时在 "text" 中返回题目列表的 JSON（没有题目时为空）
 */
public class QuestionNavigator extends TitleBarFragment implements AdapterView.OnItemClickListener {

    /**
     * The adapter wraps this instance directly, so it must never be reassigned; a new list would
     * not reach the adapter.
     */
    private final List<Questionnaire.Question> questions = new ArrayList<>();
    private ArrayAdapter<Questionnaire.Question> adapter;

    /**
     * @param questionsJson 已有题目的 JSON，没有时为 null
     */
    public static Intent createIntent(Context context, String questionsJson) {
        return NormalActivity.createIntent(context, QuestionNavigator.class).putExtra("text", questionsJson);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_navigator;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitle(this, R.string.publish_enter_question);
        UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);
        // A null result leaves the list empty, as on a first edit with no existing questions.
        List<Questionnaire.Question> given = Utility.parseList(getArguments().getString("text"), Questionnaire.Question.class);
        if (given != null) {
            questions.addAll(given);
        }
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, questions);
        ListView list = findView(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        findView(R.id.footer).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.footer) {
            EditText input = findView(R.id.title);
            // Trimming makes whitespace-only input count as empty, so it adds nothing. The field
            // is cleared only after a question is actually added.
            String title = input.getText().toString().trim();
            if (StringUtils.isNotEmpty(title)) {
                questions.add(new Questionnaire.Question(title));
                adapter.notifyDataSetChanged();
                input.setText("");
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onTitleRightClick(View view, int viewId) {
        // An empty list sends back a null extra instead of serialised JSON.
        finishWithResult(new Intent().putExtra("text", questions.isEmpty() ? null : Utility.toJson(questions)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes questions directly, because the adapter shows that list one row per
        // item.
        questions.remove(position);
        adapter.notifyDataSetChanged();
    }
}
