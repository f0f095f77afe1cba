/*
 * Wires the section rows of a student info layout to the screens they open. After inflation,
 * onFinishInflate registers the view as the listener on six rows. onClick then maps the clicked
 * row's id to an intent built from the shared studentId, classId, studentName and groupId fields.
 * Most rows need a non-empty classId, the honour row needs a matching content record, and a click
 * that yields no intent does nothing.
 */
package cn.soldalix.groups.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.ipipa.android.framework.utils.StringUtils;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.ui.MyCourseList;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.SearchMessage;
import cn.soldalix.groups.ui.base.HostActivity;
import cn.soldalix.groups.ui.fragment.MessageFragment;
import cn.mischool.hb.qdmy.R;

/**
 * Section rows for one student. A click opens the matching screen from the view's context, the
 * activity that shows it.
 */
public class StudentBaseInfoView extends LinearLayout implements View.OnClickListener {

    private HostActivity host;

    private String studentId;

    private String classId;

    private String studentName;

    private String groupId;

    public StudentBaseInfoView(Context context) {
        super(context);
    }

    public StudentBaseInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentBaseInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StudentBaseInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any id without a branch, such as target_layout, so that click is ignored.
        Intent intent = null;
        int id = v.getId();
        // The record, physical development, medal and learning rows each return early when classId
        // is empty, so none of their screens opens without a class.
        if (id == R.id.record_layout) {
            if (StringUtils.isEmpty(classId)) {
                return;
            }
            intent = NormalActivity.getStudentRecordIntent(getContext(), studentId, studentName, null, null);
        } else if (id == R.id.physical_develop_layout) {
            if (StringUtils.isEmpty(classId)) {
                return;
            }
            intent = NormalActivity.getPhysicalDevelopIntent(getContext(), studentId, classId, studentName);
        } else if (id == R.id.medal_layout) {
            if (StringUtils.isEmpty(classId)) {
                return;
            }
            intent = NormalActivity.getMedalIntent(getContext(), studentId, studentName, classId);
        } else if(id == R.id.learn_layout) {
            if (StringUtils.isEmpty(classId)) {
                return;
            }
            intent = NormalActivity.getLearnIntent(getContext(), studentId, studentName, classId);
        } else if (id == R.id.honor_layout) {
            // Looks up the stored content record by classId and groupId. With no match there is
            // nothing to search, so the click is dropped.
            ContentManager.ContentRecord record = ContentManager.ContentRecord.queryByNumber(getContext(), ContentUris2.ConfigKeys.CONTENT_URI, classId, groupId);
            if (record == null) {
                return;
            }
            // The builder carries the record's group, number, name and type plus the student id.
            // The search type, category and title set below shape the search screen that
            // SearchMessage opens.
            MessageFragment.Builder builder = new MessageFragment.Builder(record.getGroupId(), record.getNumber(), record.getName(), record.getType(), studentId);
            builder.setSearchType(2);
            builder.setCategoryId("1048");
            builder.setStudentName(studentName);
            builder.setTitle(getContext().getString(R.string.student_info_honour_record));
            intent = SearchMessage.newIntent(getContext(), builder);
        } else if(id == R.id.student_space_layout) {
            // Empty strings fill the first two arguments. prepareIntent runs on the built intent
            // before it is started below.
            intent = MyCourseList.newIntent(this.getContext(), "", "", this.studentId, "4",this.studentName);
            MyCourseList.prepareIntent(intent);
        }

        if (intent != null) {
            // Each launched screen receives the id of the row that opened it under from_view_id.
            intent.putExtra("from_view_id", id);
            getContext().startActivity(intent);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Rows are looked up here because children exist only after inflation. A layout missing
        // any of these ids makes findViewById return null, and the call then throws.
        findViewById(R.id.record_layout).setOnClickListener(this);
        findViewById(R.id.target_layout).setOnClickListener(this);
        findViewById(R.id.physical_develop_layout).setOnClickListener(this);
        findViewById(R.id.medal_layout).setOnClickListener(this);
        findViewById(R.id.learn_layout).setOnClickListener(this);
        findViewById(R.id.honor_layout).setOnClickListener(this);
    }
}
