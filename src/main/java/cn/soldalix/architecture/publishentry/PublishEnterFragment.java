/*
 * Builds and submits an enrollment application: the user enters a title, picks an end time,
 * chooses earlier messages, an optional questionnaire, a visible range of members or classes, and
 * an audit flag. Each picker opens with startActivityForResult under request codes 1 to 4, and
 * onActivityResult stores the returned JSON lists in fields that submitNotice reads later.
 * onSubmit checks the title, date and messages. collectUploadPaths then either starts uploading
 * local questionnaire files, whose callback rewrites attachment paths to server URLs and calls
 * submitNotice, or returns false so that onSubmit calls submitNotice itself. submitNotice builds
 * the PublishRequest and saves it through GroupTableNames, then either hands it back (search
 * entry) or sends it.
 */
package cn.soldalix.architecture.publishentry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.GroupTableNames;
import cn.soldalix.groups.logic.MessageService;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.transport.data.ClientAgent;
import cn.soldalix.groups.logic.transport.data.UploadData;
import cn.soldalix.groups.logic.transport.data.TimeSegment;
import cn.soldalix.groups.logic.transport.data.GroupInfo;
import cn.soldalix.groups.logic.transport.data.MediaAttachment;
import cn.soldalix.groups.logic.transport.data.NoticeAttachment;
import cn.soldalix.groups.logic.transport.data.NoticeExtras;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.data.Questionnaire;
import cn.soldalix.groups.logic.transport.data.ReceiverInfo;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.ui.GroupMembers;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.QuestionNavigator;
import cn.soldalix.groups.ui.fragment.BaseFormFragment;
import cn.soldalix.groups.ui.view.picker.DateHourPicker;
import cn.soldalix.groups.ui.view.picker.PickerBase;
import cn.soldalix.groups.utils.FileUploader;
import cn.soldalix.groups.utils.DateUtils;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 用途：入学申请
 */
@FragmentName(name = "PublishEnterNewFragment")
public class PublishEnterFragment extends BaseFormFragment implements PickerBase.PickerEventListener {

    private EditText mTitleEdit;
    /**
     * Holds the formatted picked time. onSubmit only checks that it is non-empty, while
     * submitNotice reads the actual date from mDatePicker.
     */
    private TextView mDateView;
    private TextView mMessageView;
    private TextView mQuestionView;
    private TextView mVisibleRangeView;
    /**
     * Shared by onClick, the picker callbacks and submitNotice, which reads the deadline from here
     * rather than from the display text.
     */
    private DateHourPicker mDatePicker;
    private CheckBox mAuditCheckBox;

    // 全部/指定
    private boolean mSelectAll = true;
    // 已选消息
    private List<ClientAgent> mSelectedMessages = null;

    /**
     * Members returned by GroupMembers under request code 1. They become cc receivers only when
     * mSelectAll is false.
     */
    private List<UserInfo2> mSelectedMembers;
    /**
     * Classes returned by the class picker under request code 3. Entries of type "3" or "4" are
     * skipped both in the label count and when building receivers.
     */
    private List<GroupInfo> mSelectedClasses;

    /**
     * Maps each local path to its upload result, filled by the FileUploader success callback.
     */
    private HashMap<String, UploadData.UploadedFile> uploadedFiles;
    /**
     * Local paths handed to FileUploader; each key and its value are the same file path.
     */
    private HashMap<String, String> uploadPaths;
    /**
     * Read in onCreate from the is_from_search argument that newIntent sets. In submitNotice it
     * decides whether the request is handed back or sent.
     */
    private boolean fromSearch; // fragment 是否是 search 接口进入

    /**
     * Copies the picked date into mDateView in display format. A null date leaves the text
     * unchanged, but the picker still closes.
     */
    @Override
    public void onPickerConfirm() {
        Date date = mDatePicker.getDate();
        if (date != null) {
            mDateView.setText(DateUtils.formatDisplayTime(getActivity(), date.getTime()));
        }
        mDatePicker.hidePicker();
    }

    /**
     * Closes the picker without touching mDateView, so any earlier date text stays.
     */
    @Override
    public void onPickerCancel() {
        mDatePicker.hidePicker();
    }

    /**
     * Questionnaire returned by QuestionNavigator under request code 2. Its media paths are
     * rewritten in place to uploaded URLs before submitNotice serializes it.
     */
    private List<Questionnaire.Question> mQuestions;

    /**
     * Beyond the base form state, a non-empty title or date text counts as unsaved. In this class
     * mDateView's text changes only through onPickerConfirm.
     */
    @Override
    protected boolean hasUnsavedChanges() {
        return super.hasUnsavedChanges() ||
                !StringUtils.isEmpty(mTitleEdit.getText().toString()) ||
                !StringUtils.isEmpty(mDateView.getText().toString());
    }

    /**
     * Returns true when local files must be uploaded first. In that case submission continues
     * asynchronously through uploadFilesAndSubmit, and the caller must not submit again. False
     * means nothing needs uploading and the caller submits directly. The progress dialog is shown
     * whenever questions exist, even if none of them carries a file.
     */
    private boolean collectUploadPaths() {
        // Paths are the keys, so a file shared by several questions or options is uploaded only
        // once.
        HashMap<String, String> paths = new HashMap<>();
        if (Utility.isNotEmpty(mQuestions)) {
            showProgressRes(R.string.submitting_data, true);

            for (Questionnaire.Question question : mQuestions) {

                // Both the question's own media and each option's media are scanned.
                List<MediaAttachment> attachments = question.getMediaList();
                collectFiles(attachments, paths);

                List<Questionnaire.OptionResult> options = question.getOptions();
                if (options != null && !options.isEmpty()) {
                    for (Questionnaire.OptionResult option : options) {
                        List<MediaAttachment> mediaAttachments = option.getMediaList();
                        collectFiles(mediaAttachments, paths);
                    }
                }
            }
        }
        // Example: two questions referencing the same existing file plus one file that no longer
        // exists give a one-entry map, so the upload route is taken and true is returned.
        if (Utility.isMapNotEmpty(paths)) {
            uploadFilesAndSubmit(paths);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds the path of each attachment whose file exists locally. Paths that are not existing
     * files, such as URLs already written back after an upload, are skipped, so they are not
     * uploaded again.
     */
    private void collectFiles(List<MediaAttachment> attachments, HashMap<String ,String> uploads) {
        if (attachments != null && !attachments.isEmpty()) {
            for (MediaAttachment attachment : attachments) {
                String path = attachment.getPath();
                File file = new File(path);
                if (file.exists() && !uploads.containsKey(path)) {
                    uploads.put(path, path);
                }
            }
        }
    }

    /**
     * Stores the paths in uploadPaths and starts FileUploader. The result arrives asynchronously
     * in the callback below, which carries out the rest of the submission.
     */
    private void uploadFilesAndSubmit(HashMap<String, String> paths) {
        uploadPaths = paths;
        new FileUploader(getActivity(), this, uploadPaths, new FileUploader.UploadCallback() {
            // Looks each attachment's current path up in the returned map and replaces it with the
            // uploaded URL and file id. Paths missing from the map keep their local value. It
            // walks the same question and option media that collectFiles scanned.
            @Override
            public void onSuccess(HashMap<String, UploadData.UploadedFile> files) {

                uploadedFiles = files;
                // With no questions, nothing is submitted and only the dialog is dismissed.
                if (mQuestions == null) {
                    dismissProgress();
                } else {
                    for (Questionnaire.Question question : mQuestions) {
                        List<MediaAttachment> attachments = question.getMediaList();
                        if (attachments != null && !attachments.isEmpty()) {
                            for (MediaAttachment attachment : attachments) {
                                String path = attachment.getPath();
                                if (uploadedFiles != null && uploadedFiles.containsKey(path)) {
                                    UploadData.UploadedFile uploadedFile = uploadedFiles.get(path);
                                    if (uploadedFile != null) {
                                        attachment.setPath(uploadedFile.getUrl());
                                        attachment.setFileId(uploadedFile.getFileId());
                                    }
                                }
                            }
                        }
                        List<Questionnaire.OptionResult> options = question.getOptions();
                        if (options != null && !options.isEmpty()) {
                            for (Questionnaire.OptionResult option : options) {
                                List<MediaAttachment> mediaAttachments = option.getMediaList();
                                if (mediaAttachments != null && !mediaAttachments.isEmpty()) {
                                    for (MediaAttachment mediaAttachment : mediaAttachments) {
                                        String path = mediaAttachment.getPath();
                                        if (uploadedFiles != null && uploadedFiles.containsKey(path)) {
                                            UploadData.UploadedFile uploadedFile = uploadedFiles.get(path);
                                            if (uploadedFile != null) {
                                                mediaAttachment.setPath(uploadedFile.getUrl());
                                                mediaAttachment.setFileId(uploadedFile.getFileId());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Runs after the rewrite, so the serialized questions carry server URLs
                    // instead of local paths.
                    submitNotice();
                }
            }

            // On failure the attachment paths stay local, so the next submit collects and uploads
            // them again.
            @Override
            public void onFailure() {
                showToast(R.string.action_failed);
                dismissProgress();
            }
        });
    }

    /**
     * Builds the publish request from the form state, saves it, then sends it or hands it back. It
     * relies on onSubmit having already checked the title, date text and selected messages.
     */
    private void submitNotice() {

        String title = mTitleEdit.getText().toString().trim();
        PublishRequest publishRequest = buildRequest(true);
        // A null request from buildRequest aborts without any message to the user.
        if (publishRequest == null) {
            return;
        }

        // Group number, common request fields and base form fields are applied first. Title and
        // segments are set afterwards, so they take effect even if the base fill sets the same
        // fields.
        publishRequest.setGroupNumber(groupNumber);
        Utility.initRequest(publishRequest);
        fillRequest(publishRequest);

        GroupTableNames groupTableNames = GroupTableNames.getInstance(getActivity().getApplicationContext());
        // Read after fillRequest. Whether this list is empty chooses between the attachment route
        // and the direct route below.
        List<MediaAttachment> attachments = publishRequest.getMediaList();
        publishRequest.setTitle(title);// 标题

        // 时间
        // 事件的时间
        TimeSegment segment = new TimeSegment();
        // A single segment of type "end" carries the deadline, formatted in server format from the
        // picker's date.
        segment.setType("end");
        Date date = mDatePicker.getDate();
        segment.setValue(DateUtils.formatServerTime(getActivity(), date.getTime()));
        ArrayList<TimeSegment> segments = new ArrayList<>();
        segments.add(segment);
        publishRequest.setSegments(segments);
        // 抄送
        if (!mSelectAll) {// 发送范围
            // Receivers are built only when a subset was chosen. With mSelectAll true, neither
            // receivers nor the cc flag are set. Members and classes are both added as cc
            // receivers.
            List<ReceiverInfo> list = new ArrayList<>();
            if (mSelectedMembers != null && !mSelectedMembers.isEmpty()) {
                for (UserInfo2 member : mSelectedMembers) {
                    ReceiverInfo info = new ReceiverInfo();
                    list.add(info);
                    info.setUserId(member.getUserId());
                    info.setName(member.getName());
                    info.setAvatar(member.getAvatar());
                    info.setReceiveType("cc");
                    info.setUserType(member.getUserType());
                }
            }
            // 发布范围（班级、班级部）
            if (mSelectedClasses != null && !mSelectedClasses.isEmpty()) {
                for (GroupInfo selectedClass : mSelectedClasses) {
                    String type = selectedClass.getType();
                    // Skips the same types that onActivityResult leaves out of the visible-range
                    // count.
                    if ("3".equals(type) || "4".equals(type)) {
                        continue;
                    }
                    ReceiverInfo info = new ReceiverInfo();
                    list.add(info);
                    // The class id is sent as the receiver's user id. Type "2" is marked "class",
                    // and any other remaining type is marked "group".
                    info.setUserId(String.valueOf(selectedClass.getId()));
                    info.setName(selectedClass.getName());
                    info.setReceiveType("cc");
                    info.setUserType("2".equals(selectedClass.getType()) ? "class" : "group");
                }
            }
            publishRequest.setReceivers(list);
            publishRequest.setCcFlag("1");
        }

        // 扩展字段
        NoticeExtras extras = new NoticeExtras();
        // Audit is encoded as "1" or "0"; the checkbox starts checked in onViewCreated.
        extras.setAudit(mAuditCheckBox.isChecked() ? "1" : "0");
        NoticeExtras.ExtrasBuilder builder = new NoticeExtras.ExtrasBuilder();
        // 已选消息
        if (Utility.isNotEmpty(mSelectedMessages)) {
            builder.setMessages(mSelectedMessages);
        }
        // 问卷调查
        if (Utility.isNotEmpty(mQuestions)) {
            builder.setQuestionSet(new NoticeExtras.ExtrasBuilder.QuestionSet(mQuestions));
        }
        extras.setData(builder);
        publishRequest.setExtension(extras.toJson());

        String ownerUserId = getUserId();
        // The request is saved locally first. A null result ends submission here.
        ContentManager.SendResult sendResult = groupTableNames.saveMessage(publishRequest, ownerUserId);

        if (sendResult != null) {
            // Search entry: the request is stored in this.publishRequest. With attachments,
            // uploadAttachments is called. Without them, a local message id is assigned if missing
            // and the fragment pops itself.
            if (fromSearch) {
                mSubmitStatus = 0;
                showProgressRes(R.string.submitting_data, false);
                initHandler();
                if (attachments != null && !attachments.isEmpty()) {
                    this.publishRequest = publishRequest;
                    uploadAttachments();
                } else {// 没有附件
                    if (StringUtils.isEmpty(publishRequest.getMsgId())) {
                        publishRequest.setMsgId(GroupTableNames.generateLocalId());
                    }
                    this.publishRequest = publishRequest;
                    popThisFromBackStack();
                }
            } else {
                // Normal entry: the form is marked submitted. With attachments, the saved row is
                // queued through MessageService using the ids from sendResult. Without them, the
                // attachment flag becomes "1" and the message is sent at once.
                mSubmitted = true;
                if (attachments != null && !attachments.isEmpty()) {
                    MessageService.getInstance(getActivity()).sendPending(sendResult.getMessageId(), sendResult.getRowId(), ownerUserId);
                } else {// 没有附件
                    NoticeAttachment attachment = publishRequest.getAttachment();
                    if (attachment != null) {
                        attachment.setFlag("1");
                        publishRequest.setAttachmentJson(attachment.toJson());
                    }
                    sendMessage(groupTableNames, publishRequest, ownerUserId);
                }
                onSubmitSucceeded();
            }
        }
    }

    /**
     * Same as the full overload with isFromSearch false.
     */
    public static Intent newIntent(Context context, String groupNumber, String category, String userName, String type) {
        return newIntent(context, groupNumber,category, userName, type, false);
    }

    /**
     * Builds a NormalActivity intent hosting this fragment with the group info and a fixed
     * message_type. is_from_search is read back in onCreate.
     */
    public static Intent newIntent(Context context, String groupNumber, String category, String userName, String type, boolean isFromSearch) {
        Intent intent = NormalActivity.createIntent(context, PublishEnterFragment.class);
        NormalActivity.putGroupInfo(intent, groupNumber, category, userName, type);
        intent.putExtra("message_type", "1055");
        intent.putExtra("is_from_search", isFromSearch);
        return intent;
    }

    /**
     * Dispatches picker results by request code: 4 for selected messages, 2 for the questionnaire,
     * 3 for the class range and 1 for members. Cancelled results and unknown codes go to the base
     * class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case 4:                        // 已选消息清单
                // An empty selection clears mSelectedMessages, which makes onSubmit reject the
                // form.
                String selectedJson = data.getStringExtra("selected_ids_out");
                if (StringUtils.isNotEmpty(selectedJson)) {
                    mSelectedMessages = Utility.parseList(selectedJson, ClientAgent.class);
                    // Example: three parsed messages show the item_count_fmt text with "3".
                    mMessageView.setText(String.format(getString(R.string.item_count_fmt), "" + mSelectedMessages.size()));
                } else {
                    mSelectedMessages = null;
                    mMessageView.setText(R.string.hint_optional);
                }
                break;
            case 2:   // 问卷调查
                // A missing intent keeps the current questions unchanged.
                if (data == null) {
                    break;
                }
                String jsonResult = data.getStringExtra("text");
                String text;
                if (StringUtils.isNotEmpty(jsonResult)) {
                    mQuestions = Utility.parseList(jsonResult, Questionnaire.Question.class);
                    int questionCount = mQuestions.size();
                    text = String.format(getString(R.string.question_count_fmt), "" + questionCount);
                } else {
                    // An empty result clears the existing list in place. Utility.isNotEmpty then
                    // treats it as no questionnaire, both in submitNotice and in
                    // collectUploadPaths.
                    if (mQuestions != null) {
                        mQuestions.clear();
                    }
                    text = getString(R.string.hint_optional);
                }
                mQuestionView.setText(text);
                break;
            case 3:  // 选择可见范围
                String json = data.getStringExtra("text");
                // Empty JSON returns without changing the selection or the label.
                if (StringUtils.isEmpty(json)) {
                    return;
                }
                List<GroupInfo> list = Utility.parseList(json, GroupInfo.class);
                // A list that parses empty blanks the label but keeps the previous
                // mSelectedClasses and mSelectAll.
                if (Utility.isEmpty(list)) {
                    mVisibleRangeView.setText("");
                    return;
                }
                mSelectedClasses = list;
                // select_all is false when the extra is absent.
                mSelectAll = data.getBooleanExtra("select_all", false);
                if (mSelectAll) {
                    mVisibleRangeView.setText(R.string.all);
                } else {
                    // Example: classes of types "2", "3" and "5" count as 2 because "3" is
                    // skipped. With only types "3" and "4", the label is blank.
                    int count = 0;
                    for (GroupInfo groupInfo : mSelectedClasses) {
                        String type = groupInfo.getType();
                        if ("3".equals(type) || "4".equals(type)) {
                            continue;
                        }
                        count++;
                    }
                    if (count > 0) {
                        mVisibleRangeView.setText(getString(R.string.publish_school_notice_members_fmt, count));
                    } else {
                        mVisibleRangeView.setText("");
                    }
                }
                break;
            case 1:    // 选择抄送人
                // Both no data and empty JSON reset the choice to all members.
                if (data == null) {
                    mSelectedMembers = null;
                    mVisibleRangeView.setText(R.string.publish_notice_members_all);
                    mSelectAll = true;
                    return;
                }
                String inputJson = data.getStringExtra("text");
                if (StringUtils.isEmpty(inputJson)) {
                    mSelectedMembers = null;
                    mVisibleRangeView.setText(R.string.publish_notice_members_all);
                    mSelectAll = true;
                    return;
                }
                mSelectAll = data.getBooleanExtra("select_all", false);
                mSelectedMembers = Utility.parseList(inputJson, UserInfo2.class);
                // Choosing all, or a list that parses empty, sets mSelectAll to true, so
                // submitNotice adds no receivers. The parsed member list is still kept and is
                // preselected the next time the member picker opens.
                if (mSelectAll || mSelectedMembers == null || mSelectedMembers.isEmpty()) {
                    mVisibleRangeView.setText(R.string.publish_notice_members_all);
                    mSelectAll = true;
                    return;
                }
                if (mSelectedMembers == null || mSelectedMembers.isEmpty()) {
                    mVisibleRangeView.setText("");
                } else {
                    // Example: five members show publish_notice_members_fmt with 5.
                    mVisibleRangeView.setText(getString(R.string.publish_notice_members_fmt, mSelectedMembers.size()));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens the picker for the clicked row, passing the current selection so it can be
     * pre-checked. The result returns through onActivityResult under the same request code.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.publish_enter_date) {
            mDatePicker.showPicker();
        } else if (id == R.id.publish_enter_message) {
            Intent intent = PublishEnterSelectMessageFragment.createIntent(getActivity(), groupNumber, false, mSelectedMessages);
            startActivityForResult(intent, 4);
        } else if (id == R.id.publish_enter_visible_range) {
            //发送范围
            if ("1".equals(groupType) || "2".equals(groupType)) {
                ArrayList<String> selectedItems = null;
                // Member ids are de-duplicated. Null is passed when nothing is selected.
                if (mSelectedMembers != null && !mSelectedMembers.isEmpty()) {
                    selectedItems = new ArrayList<>();
                    for (UserInfo2 member : mSelectedMembers) {
                        String memberId = member.getUserId();
                        if (!selectedItems.contains(memberId)) {
                            selectedItems.add(memberId);
                        }
                    }
                }
                Intent intent = GroupMembers.createIntent(getActivity(), groupId, groupNumber, groupName,
                        true, selectedItems, null);
                GroupMembers.setSelectMode(intent, 6);
                GroupMembers.setMultiSelect(intent, true);
                GroupMembers.setAllowSelectAll(intent, true);
                startActivityForResult(intent, 1);
            } else {
                // Class ids are de-duplicated as Integers. The flag passed to the class picker is
                // true only while no class list has been stored.
                ArrayList<Integer> selectedItems = null;
                if (mSelectedClasses != null) {
                    selectedItems = new ArrayList<>();
                    for (GroupInfo groupInfo : mSelectedClasses) {
                        Integer classId = groupInfo.getId().intValue();
                        if (!selectedItems.contains(classId)) {
                            selectedItems.add(classId);
                        }
                    }
                }
                Intent intent = NormalActivity.createClassPickerIntent(getActivity(), groupNumber, selectedItems == null);
                intent.putExtra("is_selected", selectedItems);
                startActivityForResult(intent, 3);
            }
        } else if (id == R.id.publish_enter_question) {
            // Existing questions are serialized with Gson so the questionnaire editor reopens with
            // them; null starts it empty.
            String questionsJson = null;
            if (Utility.isNotEmpty(mQuestions)) {
                questionsJson = JsonUtils2.getGson().toJson(mQuestions);
            }
            Intent intent = QuestionNavigator.createIntent(getActivity(), questionsJson);
            startActivityForResult(intent, 2);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.publish_enter;
    }

    @Override
    protected int getSubtitleRes() {
        return R.string.subscriber_info;
    }

    /**
     * This form keeps no drafts.
     */
    @Override
    protected boolean isDraftEnabled() {
        return false;
    }


    @Override
    protected int getTitleResId() {
        return R.string.new_enroll_title;
    }

    /**
     * Checks the title, then the date text, then the selected messages, showing the first failing
     * toast and stopping there. collectUploadPaths then picks the route: true means the upload
     * callback will call submitNotice, false means submitNotice runs now.
     */
    @Override
    protected void onSubmit() {
        String title = mTitleEdit.getText().toString().trim();
        String date = mDateView.getText().toString().trim();

        if (StringUtils.isEmpty(title)) {
            showToast(R.string.publish_school_dll_err_empty_title);
            return;
        }

        if (StringUtils.isEmpty(date)) {
            showToast(R.string.meeting_end_time_toast);
            return;
        }

        if (Utility.isEmpty(mSelectedMessages)) {
            showToast(R.string.publish_enter_message_hint);
            return;
        }

        if (collectUploadPaths()) {
            return;
        } else {
            submitNotice();
        }
    }

    /**
     * Needs the fragment's arguments to be present in order to read the search flag.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromSearch = getArguments().getBoolean("is_from_search", false);
    }

    /**
     * Binds each form row to this click listener and sets the defaults. The visible-range label
     * depends on the group type, the audit box starts checked, and the picker starts at the
     * current time.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleEdit = (EditText) UIAction.setupEditItem(view, R.id.publish_enter_title, R.string.questionnaire_title, false);
        mDateView = UIAction.setupTextItem(view, R.id.publish_enter_date, R.string.publish_task_time, this, false);
        mMessageView = UIAction.setupTextItem(view, R.id.publish_enter_message, R.string.publish_enter_messages, this, false);
        mQuestionView = UIAction.setupTextItem(view, R.id.publish_enter_question, R.string.publish_enter_question, this, true);
        int id;
        if ("1".equals(groupType) || "2".equals(groupType)) {
            id = R.string.publish_notice_members_all;
        }else {
            id = R.string.all;
        }
        // The label chosen above overrides the row's initial text, matching the "all" state that
        // mSelectAll starts in.
        mVisibleRangeView = UIAction.setupTextItem(view, R.id.publish_enter_visible_range, R.string.publish_enter_visible_range, this, false);
        mVisibleRangeView.setText(id);
        //是否审核
        View auditView = view.findViewById(R.id.publish_enter_auditing);
        auditView.setOnClickListener(this);
        ((TextView) auditView.findViewById(R.id.key)).setText(R.string.are_you_audit);
        mAuditCheckBox = (CheckBox) auditView.findViewById(R.id.chk_is_work_on);
        mAuditCheckBox.setChecked(true);
        mDatePicker = (DateHourPicker) view.findViewById(R.id.date_picker);
        // The picker starts at now, but mDateView is filled only by onPickerConfirm, so onSubmit
        // still requires a confirmed pick.
        mDatePicker.setDate(new Date());
        mDatePicker.setPickerEventListener(this);

        initBottomViews();
        mExtraPanel.setVisibility(View.VISIBLE);
        mOptionPanel.setVisibility(View.VISIBLE);
    }
}
