/*
 * Collects a student's sex, birthday, height and weight before binding a band, and is the base
 * class whose views AboutBandFragment reuses. Its arguments give the user id, the school id and a
 * JSON base-info object that prefills the form. Sex and birthday choices are submitted to the
 * server as soon as they are picked. Height and weight are edited on a separate screen whose
 * result only updates the text. The title's next-step button moves on to the wristband screen once
 * a base-info object was given and all four values are filled.
 */
package cn.soldalix.architecture.band;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.UserDataService;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.BandRequest;
import cn.soldalix.groups.logic.transport.data.BaseInfoRequest;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.EditSingleText;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.ui.fragment.EditSingleTextFragment;
import cn.soldalix.groups.ui.fragment.VWristbandFragment;
import cn.soldalix.groups.ui.view.OptionPicker;
import cn.soldalix.groups.ui.view.picker.DatePicker;
import cn.soldalix.groups.ui.view.picker.PickerBase;
import cn.soldalix.groups.utils.DateUtils;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.IntentUtils;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import com.soldalix.SimpleAutowire;

import java.util.Date;

/**
 * DESC :输入基本信息
 */

@FragmentName(value = "InputBaseInfoFragment")
public class InputBaseInfoFragment extends TitleBarFragment implements OptionPicker.OnActionListener, PickerBase.PickerEventListener {

    /**
     * Protected views and birthDate are filled here and written again by the subclass's own
     * band-info display.
     */
    protected TextView sectionTitle;
    private DatePicker datePicker;
    protected TextView birthdayText;
    protected TextView heightText;
    protected TextView weightText;
    private OptionPicker sexPicker;
    protected TextView sexText;
    /**
     * Parsed from mJson; only when it is non-null is the form prefilled and the next-step button
     * active.
     */
    private BandRequest.BaseInfo baseInfo;
    @SimpleAutowire(value = "userId")
    protected String mUserId;
    @SimpleAutowire(value = "text")
    private String mJson;
    @SimpleAutowire(value = "school_id")
    private String mSchoolId;
    /**
     * Last picked or parsed birthday; it is sent again whenever the sex is changed.
     */
    protected Date birthDate;
    protected TextView nameText;

    @Override
    protected int getLayoutId() {
        return R.layout.connect_band;
    }

    /**
     * The arguments are filled in the order userId, json, schoolId.
     */
    public static Intent newIntent(Context context, String json, String userId, String schoolId, String mac) {
        Intent intent = newFragmentIntent(context, InputBaseInfoFragment.class);
        return IntentUtils.fillArguments(intent, InputBaseInfoFragment.class, userId, json, schoolId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        baseInfo = JsonUtils2.getInstance().fromJson(mJson, BandRequest.BaseInfo.class);
        if (baseInfo != null) {
            showBaseInfo(baseInfo);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitle(this, R.string.bind_band);
        UIAction.setTitleRightText(view, R.string.next_step, this);
        nameText = findTextView(R.id.item_name, R.string.student_name);
        sexText = findTextViewWithFlag(R.id.item_sex, R.string.student_sex, false);
        birthdayText = findTextViewWithFlag(R.id.item_birthday, R.string.band_birthday, false);
        heightText = findTextViewWithFlag(R.id.item_height,R.string.band_height,false);
        weightText = findTextViewWithFlag(R.id.item_weight,R.string.band_weight,false);
        datePicker = (DatePicker) findView(R.id.date_picker);
        // The picker opens on today's date and cannot move past it.
        datePicker.setDate(new Date());
        datePicker.setPickerEventListener(this);
        datePicker.setSelectFutureEnabled(false);
        sectionTitle = (TextView) findView(R.id.section_title);
        sectionTitle.setText(R.string.band_base_info);
        sectionTitle.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void onTitleLeftClick(View button, int textId) {
        super.onTitleLeftClick(button, textId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any click first closes an open date picker, so it never stays over the next action.
        if (datePicker.isPickerShowing()) {
            datePicker.hidePicker();
        }
        if (id == R.id.item_sex) {
            // The sex picker is built on first use and reused afterwards.
            if (sexPicker == null) {
                sexPicker = Utility.createSexPicker(getActivity(), this);
            }
            sexPicker.show();
        } else if (id == R.id.item_birthday) {
            datePicker.showPicker();
        } else if (id == R.id.item_height) {
            // 打开输入界面
            Intent i = NormalActivity.createEditBaseInfoIntent(getActivity(),mUserId, EditBaseInfoFragment.TYPE_HEIGHT);
            String displayName= getString(R.string.band_height);
            // The current text, unit suffix included, is passed as the starting value; request
            // code 1 marks a height result in onActivityResult.
            EditSingleText.putInputArgs(i, displayName, heightText.getText().toString().trim(), getFormattedString(R.string.hint_input_what, R.string.band_height), 0, getFormattedString(R.string.hint_input_what, R.string.band_height), 1, false, 3);
            EditSingleText.putInputMode(i, EditSingleTextFragment.INPUT_NUMBER);
            startActivityForResult(i, 1);
        } else if (id == R.id.item_weight) {
            Intent i = NormalActivity.createEditBaseInfoIntent(getActivity(),mUserId, EditBaseInfoFragment.TYPE_WEIGHT);
            String displayName= getString(R.string.band_weight);
            EditSingleText.putInputMode(i, EditSingleTextFragment.INPUT_NUMBER);
            EditSingleText.putInputArgs(i, displayName, weightText.getText().toString().trim(), getFormattedString(R.string.hint_input_what, R.string.band_weight), 0, getFormattedString(R.string.hint_input_what, R.string.band_weight), 1, false, 3);
            // Request code 2 marks a weight result in onActivityResult.
            startActivityForResult(i, 2);
        } else if (id == R.id.title_right_btn) {
            // Without a parsed base-info object the button is ignored.
            if (baseInfo != null) {
                if (!isInputComplete()) {
                    showToastResource(R.string.input_base_info_toast);
                } else {
                    // The wristband screen is started before this one finishes, so the flow does
                    // not come back here.
                    startActivity(VWristbandFragment.buildIntent(getActivity(), mUserId, mSchoolId, null));
                    finishSelf();
                }
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void handleResponse(Response response) {
        int id = response.getRequestInfo().getRequestId();
        switch (id) {
            // Reply to a base-info submission; success is silent, and only a failure shows the
            // server error.
            case 10:
                dismissProgress();
                ApiResult result = (ApiResult) response.getData();
                if (result == null || result.getCode() != 1) {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
                break;
            default:
                super.handleResponse(response);
                break;
        }
    }

    private void showBaseInfo(BandRequest.BaseInfo info) {
        nameText.setText(StringUtils.nullToEmpty(info.name));
        // A null sex counts as 0 and shows blank; 1 maps to the male label and every other value
        // to the female label.
        int sex = info.sex == null ? 0 : info.sex;
        sexText.setText(sex == 0 ? "" : 1 == sex ? getString(R.string.sex_man) : getString(R.string.sex_woman));
        String birthDay = info.birthDay;
        if (!StringUtils.isEmpty(birthDay)) {
            birthDate = DateUtils.parseDate(getActivity(), birthDay);
            // Values longer than 12 characters keep only their first 11; shorter ones are shown
            // whole.
            birthdayText.setText(birthDay.length() > 12 ? birthDay.substring(0, 11) : birthDay);
        }
        heightText.setText(StringUtils.nullToEmpty(info.height == null ? "" : info.height+getString(R.string.unit_of_length)));
        weightText.setText(StringUtils.nullToEmpty(info.weight == null ? "" : info.weight+getString(R.string.unit_of_weight)));
    }

    @Override
    public void onActionSelected(OptionPicker picker, OptionPicker.ActionItem item) {
        if (picker == sexPicker) {
            // The chosen sex is sent together with the current birthDate, which may still be null,
            // so only the fields that are set go out.
            submitBaseInfo(item.getId(), birthDate);
            sexText.setText(item.getLabel());
        }
    }

    private void submitBaseInfo(Integer sex, Date birthDay) {
        BaseInfoRequest request = new BaseInfoRequest();
        BaseInfoRequest.Body body = new BaseInfoRequest.Body();
        try {
            body.setUserId(Long.parseLong(mUserId));
        } catch (Exception e) {
            // a non-numeric user id is sent without it
        }
        // Each field is set only when given, so a sex-only or birthday-only call leaves the other
        // one out.
        if (sex != null) {
            body.setSex(String.valueOf(sex));
        }
        if (birthDay != null) {
            // The birthday is formatted from the birthDate field; both callers pass that same
            // field.
            body.setBirthday(DateUtils.formatDate(getActivity(), birthDate));
        }
        // Type "1" goes with every submission.
        body.setType("1");
        request.setBody(body);
        showProgressRes(R.string.submitting_data, false);
        initHandler();
        new UserDataService(getActivity()).submitBaseInfo(request, getUserId(), new WeakRefResponseListener(this));
    }

    @Override
    public void onPickerCancel() {
        datePicker.hidePicker();
    }

    @Override
    public void onPickerConfirm() {
        if (datePicker != null) {
            datePicker.hidePicker();
            Date date = datePicker.getDate();
            // A null date leaves the text and birthDate unchanged and submits nothing.
            if (date != null) {
                birthdayText.setText(DateUtils.formatDisplay(getActivity(), date));
                birthDate = date;
                // Only the birthday is submitted; sex is null, so it is left out.
                submitBaseInfo(null, birthDate);
            }
        }
    }


    private boolean isInputComplete() {
        // Sex, birthday, height and weight must each be non-blank after trimming; the name is not
        // checked.
        return !StringUtils.isEmpty(sexText.getText().toString().trim()) && !StringUtils.isEmpty(birthdayText.getText().toString().trim()) && !StringUtils.isEmpty(heightText.getText().toString().trim()) && !StringUtils.isEmpty(weightText.getText().toString().trim()) ;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results with data are handled here; everything else goes to the parent.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                case 2:
                    String text = data.getStringExtra("text");
                    // An empty text keeps the old value; otherwise the unit is appended, so "170"
                    // shows as 170 followed by the length unit.
                    if (!StringUtils.isEmpty(text)) {
                        if (requestCode == 1) {
                            heightText.setText(text+ getString(R.string.unit_of_length));
                        } else if (requestCode == 2) {
                            weightText.setText(text+ getString(R.string.unit_of_weight));
                        }
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
