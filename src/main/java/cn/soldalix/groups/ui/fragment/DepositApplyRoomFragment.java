/*
 * Collects two group members and a start and end time, then sends them through
 * DepositManager.requestHelpOpen for the group, closing the screen once the server answers with
 * code 1. One member-list activity and one DateHourPicker serve both pairs of fields.
 * mPickingEndPerson and mPickingStartTime record which field the next result or confirm belongs
 * to, and each is set before its picker opens. onPickerConfirm keeps the end time no earlier than
 * the start time and at most 300000 ms (five minutes) after it. submit checks that all four values
 * are chosen, finds the group id in a local config record by group number, and sends the request
 * behind a progress dialog that handleResponse dismisses.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.DepositManager;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.transport.data.DepositRequestData;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.GroupMembers;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.ui.view.picker.DateHourPicker;
import cn.soldalix.groups.ui.view.picker.PickerBase;
import cn.soldalix.groups.utils.DateUtils;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.IntentUtils;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

import com.soldalix.SimpleAutowire;

import java.util.ArrayList;
import java.util.Date;

@FragmentName("DepositApplyRoomFragment")
public class DepositApplyRoomFragment extends TitleBarFragment implements PickerBase.PickerEventListener {

    @SimpleAutowire("group_id")
    private String mGroupId;

    @SimpleAutowire("group_name")
    private String mGroupName;

    @SimpleAutowire("group_number")
    private String mGroupNumber;

    private TextView mStartPersonText;
    private TextView mEndPersonText;
    private TextView mStartTimeText;
    private TextView mEndTimeText;
    /**
     * Accepted times; both stay null until confirmed, and mEndTime is cleared again whenever a new
     * end time is rejected.
     */
    private Date mStartTime;
    private Date mEndTime;
    private UserInfo2 mStartPerson;
    private UserInfo2 mEndPerson;
    private DateHourPicker mDatePicker;
    /**
     * Set by the row that opens GroupMembers and read in onActivityResult to decide whether the
     * returned user fills the start or the end person.
     */
    private boolean mPickingEndPerson;
    /**
     * True when the picker was opened from the start time row; onPickerConfirm then checks the new
     * value against the end time instead of the start time.
     */
    private boolean mPickingStartTime;

    /**
     * 创建 {@link DepositApplyRoomFragment} 意图
     */
    public static Intent newIntent(Context context, String groupId, String groupName,
                                      String groupNumber, String ownerId, String type) {
        return IntentUtils.fillArguments(newFragmentIntent(context, DepositApplyRoomFragment.class),
                DepositApplyRoomFragment.class, groupId, groupName, groupNumber, ownerId, type);
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When detached, every result goes to super and nothing is stored.
        if (!isAdded()) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {
            // Request code 1 comes from either person row, and any result code is handled. The
            // chosen member arrives as text that UserInfo2.parse turns into a user; a null intent,
            // empty text or failed parse leaves both persons unchanged.
            case 1:
                if (data == null) {
                    break;
                }
                String text = data.getStringExtra("text");
                if (!StringUtils.isEmpty(text)) {
                    UserInfo2 user = UserInfo2.parse(text);
                    if (user != null) {
                        if (mPickingEndPerson) {
                            mEndPerson = user;
                            mEndPersonText.setText(StringUtils.nullToEmpty(mEndPerson.getName()));
                        } else {
                            mStartPerson = user;
                            mStartPersonText.setText(StringUtils.nullToEmpty(mStartPerson.getName()));
                        }
                    }
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_img_btn:
                submit();
                break;

            case R.id.help_room_person_start_view:
                if (mDatePicker.isPickerShowing()) {
                    mDatePicker.hidePicker();
                }
                mPickingEndPerson = false;
                // Whichever row was tapped, the list sent to GroupMembers holds the ids of both
                // people already chosen, start first, then end.
                ArrayList<String> userIds = new ArrayList<String>();
                if (mStartPerson != null) {
                    userIds.add(mStartPerson.getUserId());
                }

                if (mEndPerson != null) {
                    userIds.add(mEndPerson.getUserId());
                }
                startActivityForResult(GroupMembers.createIntent(getContext(), mGroupId, mGroupNumber, mGroupName, false, null, userIds), 1);
                break;

            case R.id.help_room_person_end_view:
                if (mDatePicker.isPickerShowing()) {
                    mDatePicker.hidePicker();
                }
                mPickingEndPerson = true;
                ArrayList<String> userIds1 = new ArrayList<String>();
                if (mStartPerson != null) {
                    userIds1.add(mStartPerson.getUserId());
                }

                if (mEndPerson != null) {
                    userIds1.add(mEndPerson.getUserId());
                }
                startActivityForResult(GroupMembers.createIntent(getContext(), mGroupId, mGroupNumber, mGroupName, false, null, userIds1), 1);
                break;

            case R.id.help_room_start_time_view:
                mPickingStartTime = true;
                // The picker opens on the previously chosen time, or on the current time when none
                // is set.
                if (mStartTime != null) {
                    mDatePicker.setDate(mStartTime);
                } else {
                    mDatePicker.setDate(new Date());
                }
                mDatePicker.showPicker();
                break;

            case R.id.help_room_end_time_view:
                // The end time is validated against the start time, so it cannot be picked before
                // a start exists; this also keeps mStartTime non-null in the end branch of
                // onPickerConfirm.
                if (mStartTime == null) {
                    showToast(getFormattedString(R.string.please_select_fmt_toast, R.string.meeting_start_time));
                    return;
                }
                mPickingStartTime = false;
                if (mEndTime != null) {
                    mDatePicker.setDate(mEndTime);
                } else {
                    mDatePicker.setDate(new Date());
                }
                mDatePicker.showPicker();
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    private void submit() {
        // Checks run in form order and stop at the first missing value with a toast naming it.
        if (mStartPerson == null) {
            showToast(getFormattedString(R.string.please_select_fmt_toast, R.string.help_room_person_1));
            return;
        }

        if (mEndPerson == null) {
            showToast(getFormattedString(R.string.please_select_fmt_toast, R.string.help_room_person_2));
            return;
        }

        if (mStartTime == null) {
            showToast(getFormattedString(R.string.please_select_fmt_toast, R.string.meeting_start_time));
            return;
        }

        if (mEndTime == null) {
            showToast(getFormattedString(R.string.please_select_fmt_toast, R.string.meeting_end_time));
            return;
        }
        // The group id sent comes from the local config record for mGroupNumber and the current
        // user, not from mGroupId. When there is no record or no id, submit returns without a
        // toast or a request.
        ContentManager.ContentRecord record = ContentManager.ContentRecord.queryByNumber(getActivity(), ContentUris2.ConfigKeys.CONTENT_URI, mGroupNumber, getUserId());
        if (record != null) {
            String id = record.getGroupId();
            if (!StringUtils.isEmpty(id)) {
                final DepositRequestData.DepositRequestBody body = new DepositRequestData.DepositRequestBody();
                body.setGroupId(id);
                body.setGroupNumber(mGroupNumber);
                body.setStartUserId(mStartPerson.getUserId());
                body.setEndUserId(mEndPerson.getUserId());
                body.setUserId(getUserId());
                // Times are sent in the same DateUtils.formatDateTime form shown in the rows.
                body.setStartTime(DateUtils.formatDateTime(mStartTime.getTime()));
                body.setEndTime(DateUtils.formatDateTime(mEndTime.getTime()));

                final DepositRequestData requestData = new DepositRequestData();
                requestData.setBody(body);
                initHandler();
                // handleResponse dismisses this progress when the reply for request id 12288
                // arrives.
                showProgressRes(R.string.submitting_data, false);
                new DepositManager(getActivity().getApplicationContext()).requestHelpOpen(requestData, new WeakRefResponseListener(this));
            }
        }
    }

    @Override
    protected void handleResponse(Response response) {
        if (!isAdded()) {
            return;
        }
        switch (response.getRequestInfo().getRequestId()) {
            case 12288:
                dismissProgress();
                final DepositRequestData feedback = (DepositRequestData) response.getData();
                // Code 1 closes the screen; any other code or a missing body shows the error and
                // keeps the form filled, so it can be submitted again.
                if (feedback != null && feedback.getCode() == 1) {
                    finishSelf();
                } else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
                break;
            default:
                super.handleResponse(response);
                break;
        }
    }

    @Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitle(this, R.string.deposit_title);
        UIAction.setSubtitle(this, mGroupName);

        UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);

        View startPersonItem = view.findViewById(R.id.help_room_person_start_view);
        UIAction.setItemLabel(startPersonItem, R.string.help_room_person_1);
        startPersonItem.setOnClickListener(this);
        mStartPersonText = (TextView) startPersonItem.findViewById(R.id.value);

        View endPersonItem = view.findViewById(R.id.help_room_person_end_view);
        UIAction.setItemLabel(endPersonItem, R.string.help_room_person_2);
        endPersonItem.setOnClickListener(this);
        mEndPersonText = (TextView) endPersonItem.findViewById(R.id.value);

        View startTimeItem = view.findViewById(R.id.help_room_start_time_view);
        UIAction.setItemLabel(startTimeItem, R.string.meeting_start_time);
        startTimeItem.setOnClickListener(this);
        mStartTimeText = (TextView) startTimeItem.findViewById(R.id.value);

        View endTimeItem = view.findViewById(R.id.help_room_end_time_view);
        UIAction.setItemLabel(endTimeItem, R.string.meeting_end_time);
        endTimeItem.setOnClickListener(this);
        mEndTimeText = (TextView) endTimeItem.findViewById(R.id.value);

        mDatePicker = (DateHourPicker) view.findViewById(R.id.date_picker);
        // Future times may be chosen; this one picker serves both time rows.
        mDatePicker.setSelectFutureEnabled(true);
        mDatePicker.setPickerEventListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.deposit_apply_room;
    }

    @Override
    public void onPickerCancel() {
        if (mDatePicker != null) {
            mDatePicker.hidePicker();
        }
    }

    @Override
    public void onPickerConfirm() {
        Date date = mDatePicker.getDate();
        if (mPickingStartTime) {
            // With no end time yet, any start time is accepted. Once an end exists, the start must
            // not be after it and at most 300000 ms before it. For example, with an end of 10:00,
            // 09:56 (240000 ms) is accepted, while 09:54 (360000 ms) is rejected, keeping the
            // picker open and the old start.
            if (mEndTime == null) {
                mStartTime = date;
                mStartTimeText.setText(DateUtils.formatDateTime(mStartTime.getTime()));
                mDatePicker.hidePicker();
            } else if (date.after(mEndTime)) {
                showToastResource(R.string.meeting_end_before_start_toast);
            } else if (mEndTime.getTime() - date.getTime() > 300000L) {
                showToastResource(R.string.deposit_time_tip);
            } else {
                mStartTime = date;
                mStartTimeText.setText(DateUtils.formatDateTime(mStartTime.getTime()));
                mDatePicker.hidePicker();
            }
        } else {
            // mStartTime is non-null here because the end row opens the picker only after a start
            // exists. Equal times pass both checks, and a gap of exactly 300000 ms is accepted;
            // start 09:00 with end 09:06 (360000 ms) is rejected.
            if (mStartTime.after(date)) {
                showToastResource(R.string.meeting_start_before_end_toast);
                // A rejected end time clears mEndTime and its text, so submit asks for it again.
                // The picker stays open.
                mEndTime = null;
                mEndTimeText.setText("");
            } else if (date.getTime() - mStartTime.getTime() > 300000L) {
                showToastResource(R.string.deposit_time_tip);
                mEndTime = null;
                mEndTimeText.setText("");
            } else {
                mEndTime = date;
                mEndTimeText.setText(DateUtils.formatDateTime(mEndTime.getTime()));
                mDatePicker.hidePicker();
            }
        }
    }


}
