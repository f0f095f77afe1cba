/*
 * Collects a broadcast range, a future play time and a play count on top of the base form's text
 * and audio input, and turns them into a PublishRequest. The range comes from
 * SelectBroadcastRangeFragment, started with request code 1, whose JSON result onActivityResult
 * parses into rangeItems and selectedRangeItems. The time comes from the DateMinutePicker through
 * onPickerConfirm, and the count comes from the OptionPicker through onActionSelected.
 * buildRequest checks all three and the presence of an audio attachment. It then adds a single
 * "start" time segment and a JSON extension holding the time, the count and the place ids.
 */
package cn.soldalix.architecture.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.transport.data.MediaAttachment;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.data.TimeSegment;
import cn.soldalix.groups.logic.transport.data.RangeListResponse;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.fragment.BaseFormFragment;
import cn.soldalix.groups.ui.view.OptionPicker;
import cn.soldalix.groups.ui.view.picker.DateMinutePicker;
import cn.soldalix.groups.ui.view.picker.PickerBase;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.DateUtils;
import cn.soldalix.groups.utils.JsonUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发布校园广播
 *
 */
@FragmentName("PublishIpBroadcastFragment")
public class PublishIpBroadcastFragment extends BaseFormFragment implements OptionPicker.OnActionListener, PickerBase.PickerEventListener {
    // 选择播放范围
    private TextView rangeText;
    // 播放时间
    private TextView timeText;
    // 播放次数
    private TextView countText;
    // 时间选择器
    private DateMinutePicker datePicker;
    // 选择播放次数的选择器
    private OptionPicker optionPicker;

    /**
     * Stays null until a confirmed pick that is not in the past; onPickerConfirm sets it back to
     * null when the picked time is before now.
     */
    private Date playTime;
    /**
     * Stays 0 until a count is chosen, so the check in buildRequest (playCount < 1) fails until
     * then; chosen values start at 1.
     */
    private int playCount;
    private String groupNumber;
    private FragmentActivity activity;
    /** 广播范围的列表 */
    private List<RangeListResponse.RangeItem> rangeItems;
    /** 已选中的广播范围 */
    private List<RangeListResponse.RangeItem> selectedRangeItems;

    /**
     * Read from the arguments; while it is empty, tapping the range row does nothing.
     */
    private String parentGroupNumber;

    /**
     * Builds the picker only once and gives each label an id equal to its array index plus one, so
     * three labels get ids 1, 2 and 3, and that id becomes playCount.
     */
    private void showPlayCountPicker() {
        if (optionPicker == null) {
            optionPicker = new OptionPicker(getActivity());
            String[] optionTitles = getResources().getStringArray(R.array.select_play_times);
            for (int i = 0; i < optionTitles.length; i++) {
                optionPicker.addItem(i + 1, optionTitles[i]);
            }
            optionPicker.setOnActionListener(this);
        }

        // Prevents calling show on a dialog that is already visible when the row is tapped twice.
        if (!optionPicker.isShowing()) {
            optionPicker.show();
        }
    }

    /**
     * onCreate reads group_number and parent_group_number back from the fragment arguments;
     * group_id is not read anywhere in this class.
     */
    public static Intent newIntent(Context context, String groupId, String groupNumber, String parentGroupNumber) {
        Intent intent = NormalActivity.createIntent(context, PublishIpBroadcastFragment.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("parent_group_number", parentGroupNumber);
        return intent;
    }

    /**
     * Each check shows a toast and returns null on its first failure, in this order: range, time,
     * count, then base data, then audio. The resetMedia argument is not used, because the base
     * call always passes true.
     */
    @Override
    protected PublishRequest buildRequest(boolean resetMedia) {

        //前置条件校验
        //1.验证播放范围列表, 2.验证播放时间, 3.验证播放次数, 4.语音不能为空
        if (Utility.isEmpty(this.selectedRangeItems)) {
            showToast(getString(R.string.select_range_hint));
            return null;
        }

        if (playTime == null) {
            showToast(getString(R.string.select_time_hint));
            return null;
        }

        if (playCount < 1) {
            showToast(getString(R.string.select_count_hint));
            return null;
        }

        // A null from the base form is passed through, since the base has already rejected its own
        // input.
        PublishRequest data = super.buildRequest(true);
        if (data == null) {
            return null;
        }

        //音频不能为空
        boolean hasAudio = false;
        // At least one attachment must have type "audio"; for example, a list holding only an
        // image is rejected with the same hint as an empty list.
        if (Utility.isEmpty(data.getMediaList())) {
            showToast(getString(R.string.input_audio_hint));
            return null;
        } else {
            for (MediaAttachment attachment : data.getMediaList()) {
                if ("audio".equals(attachment.getType())) {
                    hasAudio = true;
                    break;
                }
            }
            if (!hasAudio) {
                showToast(getString(R.string.input_audio_hint));
                return null;
            }
        }

        // A single formatted string is used for both the segment and the payload, so the two
        // always carry the same time text.
        String playTimeString = DateUtils.formatDateTime(getActivity(), playTime);

        data.setMessageType("1228");
        data.setGroupId(groupId);

        // The request carries exactly one segment, named "start", whose value is the play time.
        List<TimeSegment> segments = new ArrayList<>();
        TimeSegment segment = new TimeSegment();
        segment.setName("start");
        segment.setValue(playTimeString);
        segments.add(segment);
        data.setSegments(segments);


        //将播放对象,播放时间，播放次数做为json结构放在透传参数中
        BroadcastPayload payload = new BroadcastPayload(playTimeString, playCount, selectedRangeItems);
        // Gson names the JSON keys after the payload's fields: time, count and ranges.
        data.setExtension(JsonUtils2.getGson().toJson(payload));
        return data;
    }

    /**
     * Gson serializes this payload into the request extension. Each selected range is replaced by
     * a new item built only from its place id, so the JSON does not carry the selected items
     * themselves.
     */
    class BroadcastPayload {
        private String time; //播放时间,
        private int count;   //播放广播次数
        private List<RangeListResponse.RangeItem> ranges; // 播放场所id

        public BroadcastPayload(String time, int count, List<RangeListResponse.RangeItem> ranges ) {
            this.time = time;
            this.count = count;
            // A null or empty input gives an empty list, so the serialized ranges value is an
            // empty array rather than null.
            this.ranges = new ArrayList<>();
            if(Utility.isNotEmpty(ranges)) {
                for (RangeListResponse.RangeItem range : ranges) {
                    this.ranges.add(new RangeListResponse.RangeItem(range.getPlaceId()));
                }
            }
        }
    }

    @Override
    protected void setupHeaderView(View view) {
    }

    /**
     * Closes the date picker whenever the base form switches panels; datePicker must already be
     * set by onViewCreated.
     */
    @Override
    public void onPanelSelected(int key) {
        super.onPanelSelected(key);
        datePicker.hidePicker();
    }

    @Override
    public void onActionSelected(OptionPicker picker, OptionPicker.ActionItem item) {
        // The item id is the 1-based value assigned in showPlayCountPicker, and the label is shown
        // as the row text.
        playCount = item.getId();
        countText.setText(item.getLabel());
    }

    @Override
    protected boolean isImageEnabled() {
        return false;
    }

    @Override
    public void onPickerCancel() {
        if (datePicker != null) {
            datePicker.hidePicker();
        }
    }

    @Override
    protected boolean isVideoEnabled() {
        return false;
    }

    /**
     * Rejects times earlier than the moment of confirmation. For example, picking 10:00 at 10:05
     * clears playTime and shows an error toast. A future time on today's date shows only the time,
     * and one on a later day shows the date.
     */
    @Override
    public void onPickerConfirm() {
        datePicker.hidePicker();
        playTime = datePicker.getDate();
        if (playTime != null) {
            if (playTime.before(new Date())) {
                playTime = null;
                showToast(R.string.select_time_error_hint);
            } else {
                timeText.setText(DateUtils.isToday(playTime) ?
                        DateUtils.formatTimeMillis(getActivity(), playTime.getTime()) : DateUtils.formatDate(getActivity(), playTime));
            }
        }
    }

    @Override
    protected int getHintResId() {
        return R.string.home_work_manage_input_tip;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.publish_ip_broadcast_frag;
    }

    @Override
    protected boolean isAudioEnabled() {
        return true;
    }

    /**
     * Any non-empty text in the range, time or count rows counts as unsaved input, in addition to
     * the base form's own check.
     */
    @Override
    protected boolean hasUnsavedChanges() {
        return super.hasUnsavedChanges() || StringUtils.isNotEmpty(rangeText.getText().toString())
                     || StringUtils.isNotEmpty(timeText.getText().toString())
                     || StringUtils.isNotEmpty(countText.getText().toString());
    }

    @Override
    protected int getFooterHintRes() {
        return R.string.reply_footer_panel_hint_text;
    }

    /**
     * initContent runs after the base setup, and the host activity is cached afterwards.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initContent();
        activity = getActivity();
    }

    /**
     * Only request code 1 with an OK result and non-null data is handled here; every other result
     * goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && null != data) {
            switch (requestCode) {
                case 1:
                    String json = data.getStringExtra("json");
                    if (!StringUtils.isEmpty(json)) {
                        rangeItems = Utility.parseList(json, RangeListResponse.RangeItem.class);
                        if (!Utility.isEmpty(rangeItems)) {
                            selectedRangeItems = new ArrayList<>();
                            for (RangeListResponse.RangeItem range : rangeItems) {
                                // Id 0 is the "select all" entry added by the range screen. It is
                                // skipped, so only real places that are checked are collected.
                                if (range.getId() == 0) {
                                    // 第0项是代表全部
                                } else {
                                    if (range.isChecked) {
                                        selectedRangeItems.add(range);
                                    }
                                }
                            }

                            // "Whole school" means every entry except the id-0 one is checked. For
                            // example, with 5 entries and 4 of them checked the row reads whole
                            // school, and with 2 checked it shows the count 2. The full rangeItems
                            // list is kept so that reopening the selector restores its checks.
                            if (selectedRangeItems.size() == rangeItems.size() - 1) {
                                rangeText.setText(getString(R.string.select_whole_school));
                            } else {
                                rangeText.setText(getString(R.string.select_place_count_hint,
                                        selectedRangeItems.size()));
                            }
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

    @Override
    public void onClick(View v) {
        if (datePicker != null && datePicker.isPickerShowing()) {
            datePicker.hidePicker();
        }
        int id = v.getId();
        switch (id) {
            case R.id.item_play_range:
                // Without a parent group number the range screen cannot be opened, so the click is
                // ignored.
                if (!StringUtils.isNotEmpty(parentGroupNumber)) {
                    return;
                }
                // The previous list is passed back as JSON so the selector restores its check
                // states; on the first open it is null and the selector loads places itself.
                String dataJson = null;
                if (Utility.isNotEmpty(rangeItems)) {
                    dataJson = JsonUtils2.getGson().toJson(rangeItems);
                }
                // Request code 1 must match the case handled in onActivityResult.
                startActivityForResult(SelectBroadcastRangeFragment.newIntent(getActivity(), parentGroupNumber, dataJson), 1);
                break;
            case R.id.item_play_time:
                // The soft keyboard is hidden before the picker shows.
                hideSoftInput();
                datePicker.showPicker();
                break;
            case R.id.item_play_count:
                showPlayCountPicker();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            groupNumber = args.getString("group_number");
            parentGroupNumber = args.getString("parent_group_number");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitle(this, getString(R.string.new_ip_broadcast_title));


        // Each row routes its clicks to onClick through this fragment, and the returned TextViews
        // are later read by hasUnsavedChanges.
        rangeText = UIAction.setupTextItem(view, R.id.item_play_range, R.string.select_broadcast_range, this, false);
        timeText = UIAction.setupTextItem(view, R.id.item_play_time, R.string.select_play_time, this, false);
        countText = UIAction.setupTextItem(view, R.id.item_play_count, R.string.select_play_count, this, false);

        // The picker starts at the current time and allows future dates. Past times are still
        // rejected in onPickerConfirm.
        datePicker = (DateMinutePicker) view.findViewById(R.id.picker);
        datePicker.setSelectFutureEnabled(true);
        datePicker.setPickerEventListener(this);

        datePicker.setTitleText(getString(R.string.select_play_time));
        // The picker opens at the current time; the past-time check still happens in
        // onPickerConfirm.
        datePicker.setDate(new Date());
        // Simulates a tap on the base form's input-mode button once the view is ready.
        inputModeButton.performClick();
    }
}
