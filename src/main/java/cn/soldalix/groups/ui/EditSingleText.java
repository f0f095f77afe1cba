package cn.soldalix.groups.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.EditSingleTextFragment;

/**
 * 单行文本编辑，结果在"text"中返回
 */
public class EditSingleText extends MGBaseFragmentActivity {

    /**
     * 编辑器的参数：标题、原文、提示、为空时的提示（资源或文字）、行数、是否多行、最大长度
     */
    public static void putInputArgs(Intent intent, String title, String text, String hint, int emptyErrorRes,
                                    String emptyError, int lines, boolean multiLine, int maxLength) {
        intent.putExtra(EditSingleTextFragment.ARG_TITLE, title)
                .putExtra(EditSingleTextFragment.ARG_TEXT, text)
                .putExtra(EditSingleTextFragment.ARG_HINT, hint)
                .putExtra(EditSingleTextFragment.ARG_EMPTY_ERROR_RES, emptyErrorRes)
                .putExtra(EditSingleTextFragment.ARG_EMPTY_ERROR, emptyError)
                .putExtra(EditSingleTextFragment.ARG_LINES, lines)
                .putExtra(EditSingleTextFragment.ARG_MULTI_LINE, multiLine)
                .putExtra(EditSingleTextFragment.ARG_MAX_LENGTH, maxLength);
    }

    /**
     * 输入方式：{@link EditSingleTextFragment#INPUT_NUMBER} 为数字
     */
    public static void putInputMode(Intent intent, int mode) {
        intent.putExtra(EditSingleTextFragment.ARG_INPUT_MODE, mode);
    }

    /**
     * The editor shown; the intent's extras become its arguments.
     */
    protected EditSingleTextFragment createFragment(Intent intent) {
        return EditSingleTextFragment.newInstance(intent.getExtras());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, createFragment(getIntent())).commit();
        }
    }
}
