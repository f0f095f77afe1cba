/*
 * Lets the user view and edit the remark on one attendance record. The record id arrives in the
 * intent extra "category_id" and onCreate reads it. onActivityCreated then builds the
 * AttendanceLogic and asks it for the current record, and handleResponse puts the returned remark
 * into the edit box inherited from EditSingleTextFragment. On save, onSave sends the edited text
 * back through the same logic object, and handleResponse closes the screen once that update
 * reports code 1. The calls must run in this order: onCreate, then onActivityCreated, then onSave,
 * because each one uses what the step before it set.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.AttendanceLogic;
import cn.soldalix.groups.logic.transport.data.WorkAttendanceResult;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

/**
 * 考勤备注
 */
@FragmentName("AttendanceRemarkFragment")
public class AttendanceRemarkFragment extends EditSingleTextFragment {

    private String categoryId;

    private AttendanceLogic remarkLogic;


    /**
     * Builds the launch intent. The id stored under "category_id" is the one onCreate reads back,
     * and the title extra comes from a string resource.
     */
    public static Intent createIntent(Context context, String categoryId) {
        Intent intent = NormalActivity.createIntent(context, AttendanceRemarkFragment.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra(ARG_TITLE, context.getString(R.string.screen_attendance_remark));
        return intent;
    }


    public static AttendanceRemarkFragment newInstance(Bundle args) {
        AttendanceRemarkFragment fragment = new AttendanceRemarkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handleResponse(Response r) {
        switch (r.getRequestInfo().getRequestId()) {
            // Id 8451 fills the edit box. On code 1 with a record present, a null remark becomes
            // empty text and the cursor moves to the end, so "late" puts it at 4. A code-1 reply
            // without a record leaves the box unchanged.
            case 8451:
                WorkAttendanceResult remarkResult = (WorkAttendanceResult) r.getData();
                if (remarkResult != null && remarkResult.getCode() == 1) {
                    WorkAttendanceResult.WorkAttendance data = remarkResult.workAttendance;
                    if (data != null) {
                        String remark = data.remark;
                        getRemarkEditText().setText(StringUtils.nullToEmpty(remark));
                        getRemarkEditText().setSelection(StringUtils.isEmpty(remark) ? 0 : remark.length());
                    }
                } else {
                    UIAction.showResponseError(this, getActivity(), r, 0);
                }
                break;
            // Id 8452 ends the save. Progress is dismissed first, so it closes on success and on
            // error alike.
            case 8452:
                dismissProgress();
                WorkAttendanceResult submitResult = (WorkAttendanceResult) r.getData();
                if (submitResult != null && submitResult.getCode() == 1) {
                    finishSelf();
                } else {
                    UIAction.showResponseError(this, getActivity(), r, 0);
                }
                break;

            default:
                super.handleResponse(r);
                break;
        }
    }


    @Override
    protected void onSave(String remark) {
        // Only the id and the remark are filled in on the outgoing record.
        WorkAttendanceResult result = new WorkAttendanceResult();
        WorkAttendanceResult.WorkAttendance attendance = new WorkAttendanceResult.WorkAttendance();
        attendance.id = categoryId;
        attendance.remark = remark;
        result.workAttendance = attendance;
        showProgressRes(R.string.submitting_data, false);
        initHandler();
        remarkLogic.updateWorkAttendance(result, new WeakRefResponseListener(this));
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHandler();
        // Built here, so onSave relies on onActivityCreated having run before the user can save.
        remarkLogic = new AttendanceLogic(getActivity().getApplicationContext());
        remarkLogic.getWorkAttendance(categoryId, new WeakRefResponseListener(this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        categoryId = args.getString("category_id");
    }

}
