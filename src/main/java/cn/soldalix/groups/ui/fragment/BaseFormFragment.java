/*
 * Base class for publish forms. onCreate reads the group arguments and applies the back and menu
 * switches, and onViewCreated finds the optional form parts and wires their clicks.
 * onActivityCreated loads content unless the subclass loads lazily. Submitting runs buildRequest,
 * then uploads attachments one at a time through handleResponse before submit publishes;
 * handleResponse also routes publish replies either to onSubmitSucceeded or back to an editable
 * state. Attachments picked by the user start uploading at once, and both the draft and the exit
 * confirmation depend on hasUnsavedChanges and isDraftEnabled.
 */
package cn.soldalix.groups.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.soldalix.groups.AppConfig;
import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.R;
import cn.soldalix.groups.http.IRetrofitEngineProxy;
import cn.soldalix.groups.logic.GroupTableNames;
import cn.soldalix.groups.logic.MessageManager;
import cn.soldalix.groups.logic.api.FileServer;
import cn.soldalix.groups.logic.transport.UrlBuilder;
import cn.soldalix.groups.logic.transport.data.BaseCardResponse;
import cn.soldalix.groups.logic.transport.data.MediaAttachment;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.base.BaseFragment;
import cn.soldalix.groups.utils.BackPressHandler;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.ui.view.ConfirmDialog;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

/**
 * 发布表单的基类。参数 group_id、group_number、group_name、group_type、message_type。
 * 布局（getLayoutResId）可 include form_base（正文 remark、附件 attachment_panel 及其 file 行）和
 * form_footer（input_mode、extra_panel、option_panel），没有的部分不显示。标题栏右键或菜单提交：onSubmit 先用
 * buildRequest 生成 publishRequest，上传未上传的附件（uploadAttachments）后由 submit 发送（默认
 * MessageManager.publish，1026），成功时 onSubmitSucceeded 关闭界面。有输入（hasUnsavedChanges）时返回键先确认。
 */
public abstract class BaseFormFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, BackPressHandler {

    /** 底部面板：正文输入 */
    public static final int PANEL_TEXT = 0;
    /** 底部面板：附加面板（extra_panel） */
    public static final int PANEL_EXTRA = 1;

    /** 上传附件的请求id */
    private static final int REQUEST_UPLOAD = 4352;

    /**
     * Group fields come from the arguments and stay null when there are none.
     */
    protected String groupId;
    protected String groupNumber;
    protected String groupName;
    protected String groupType;
    protected String messageType;

    /** 正在提交的消息 */
    protected PublishRequest publishRequest;
    /** 提交状态：0 发送中，1 成功，-1 失败 */
    protected int mSubmitStatus = -1;
    /** 是否已交出发送（之后不再询问退出） */
    protected boolean mSubmitted;

    /**
     * Each view field is null when the layout lacks that part, and every use here checks for null.
     */
    protected ScrollView scrollView;
    /** 附件区，默认隐藏 */
    protected View attachmentView;
    /** 底部切换正文/附加面板的按钮 */
    protected View inputModeButton;
    protected View mExtraPanel;
    protected View mOptionPanel;

    private EditText remarkInput;
    private ViewGroup attachmentList;
    /** 已选的附件，上传后带 url */
    private final List<MediaAttachment> attachments = new ArrayList<>();
    /**
     * Held so onDestroyView can dismiss it along with the view.
     */
    private ConfirmDialog exitDialog;
    /** 提交时在等附件上传 */
    private boolean uploadBeforeSubmit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getString("group_id");
            groupNumber = args.getString("group_number");
            groupName = args.getString("group_name");
            groupType = args.getString("group_type");
            messageType = args.getString("message_type");
        }
        // Called in onCreate, so overrides of these switches must not depend on views.
        setBackEnabled(isBackEnabled());
        setHasOptionsMenu(isOptionsMenuEnabled());
    }

    @Override
    @Nullable
    protected final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so every form goes through inflateContentView, which subclasses override instead.
        return inflateContentView(inflater, container, savedInstanceState);
    }

    /** 默认加载 getLayoutResId 的布局 */
    @Nullable
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses that keep this default must return a real layout from getLayoutResId.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        remarkInput = (EditText) view.findViewById(R.id.remark);
        attachmentView = view.findViewById(R.id.attachment_panel);
        attachmentList = (ViewGroup) view.findViewById(R.id.attachment_list);
        inputModeButton = view.findViewById(R.id.input_mode);
        mExtraPanel = view.findViewById(R.id.extra_panel);
        mOptionPanel = view.findViewById(R.id.option_panel);
        // Each optional part is wired only when the layout includes it.
        if (inputModeButton != null) {
            inputModeButton.setOnClickListener(this);
        }
        View file = view.findViewById(R.id.file);
        if (file != null) {
            file.setOnClickListener(this);
        }
        // The hint set here may be replaced later in this method by initBottomViews when the
        // footer is used.
        if (remarkInput != null && getHintResId() != 0) {
            remarkInput.setHint(getHintResId());
        }
        if (isCustomTitleEnabled() && getTitleResId() != 0) {
            UIAction.setTitle(this, getTitleResId());
        }
        UIAction.setTitleLeftImage(view, R.drawable.ic_back, this);
        // The submit button appears only when isSupportSave is true; the menu item is controlled
        // separately by isOptionsMenuEnabled.
        if (isSupportSave()) {
            UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);
        }
        if (shouldShowHeader()) {
            setupHeaderView(view);
        }
        if (useFooter()) {
            initBottomViews();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHandler();
        // isLazyLoad defaults to true, so by default subclasses must call initContent themselves.
        if (!isLazyLoad()) {
            initContent();
        }
        // Only on a fresh start, so recreating the fragment after rotation does not open the
        // picker again.
        if (isShowPickerOnStart() && savedInstanceState == null) {
            pickAttachment();
        }
    }

    // ---- 子类可重写的设置 ----

    protected int getLayoutResId() {
        return 0;
    }

    /** isCustomTitleEnabled 时显示的标题，0 为不设 */
    protected int getTitleResId() {
        return 0;
    }

    /** 副标题，0 时显示群名 */
    protected int getSubtitleRes() {
        return 0;
    }

    /** 正文输入框的提示 */
    protected int getHintResId() {
        return 0;
    }

    /** 必填内容为空时的提示 */
    protected int getEmptyHintResId() {
        return 0;
    }

    /** 底部面板的正文提示，0 为不改 */
    protected int getFooterHintRes() {
        return 0;
    }

    /** 为 true 时由基类按 getTitleResId 设标题，false 时子类自己设 */
    protected boolean isCustomTitleEnabled() {
        return true;
    }

    protected boolean shouldShowHeader() {
        return true;
    }

    /** 为 false 时基类在 onActivityCreated 调 initContent，true 时由子类调 */
    protected boolean isLazyLoad() {
        return true;
    }

    /** 放弃编辑时保存正文草稿，下次 initContent 取回 */
    protected boolean isDraftEnabled() {
        return false;
    }

    /** 标题栏显示提交按钮 */
    public boolean isSupportSave() {
        return true;
    }

    /** 打开时就选择附件 */
    protected boolean isShowPickerOnStart() {
        return false;
    }

    /** 菜单中有提交项 */
    protected boolean isOptionsMenuEnabled() {
        return true;
    }

    protected boolean isBackEnabled() {
        return true;
    }

    /** 表单默认没有搜索 */
    protected boolean isSearchEnabled() {
        return false;
    }

    /** 使用底部面板（form_footer） */
    protected boolean useFooter() {
        return false;
    }

    protected boolean isImageEnabled() {
        return true;
    }

    protected boolean isVideoEnabled() {
        return true;
    }

    protected boolean isAudioEnabled() {
        return false;
    }

    /** 选择附件的请求码 */
    protected int getPickRequestCode() {
        // Any result with this code and a data URI is treated as a picked attachment in
        // onActivityResult.
        return 7010;
    }

    protected boolean isTranslucentStatus() {
        // All three must hold: the app setting, platform support and shouldAdjustStatusBar.
        return AppConfig.statusBarTintEnabled && Utility.isStatusBarTintSupported() && shouldAdjustStatusBar();
    }

    // ---- 视图 ----

    /** 默认把副标题设为 getSubtitleRes，没有时为群名 */
    protected void setupHeaderView(View view) {
        // Example: with no subtitle resource and a null groupName, the subtitle is empty.
        UIAction.setSubtitle(this, getSubtitleRes() != 0 ? getString(getSubtitleRes()) : StringUtils.nullToEmpty(groupName));
    }

    /** 显示附件区 */
    protected void initBaseViews() {
        if (attachmentView != null) {
            attachmentView.setVisibility(View.VISIBLE);
        }
        // Rebuilds the rows so attachments added earlier appear in the panel now made visible.
        refreshContent();
    }

    /** 显示底部面板，正文提示换为 getFooterHintRes */
    protected void initBottomViews() {
        if (inputModeButton != null) {
            inputModeButton.setVisibility(View.VISIBLE);
        }
        if (remarkInput != null && getFooterHintRes() != 0) {
            remarkInput.setHint(getFooterHintRes());
        }
    }

    /** 取回草稿并显示附件 */
    protected void initContent() {
        // The draft is only restored into an empty input, so text already typed is kept.
        if (isDraftEnabled() && remarkInput != null && remarkInput.length() == 0) {
            Object draft = Utility.loadCache(getActivity(), getUserId(), draftKey(), String.class);
            if (draft != null) {
                remarkInput.setText((String) draft);
            }
        }
        refreshContent();
    }

    /** 按附件列表重建附件行 */
    protected void refreshContent() {
        // Forms without an attachment list skip the rebuild, but their attachments are still kept.
        if (attachmentList == null) {
            return;
        }
        // All rows are recreated from attachments each time, one TextView with the name per
        // attachment.
        attachmentList.removeAllViews();
        for (MediaAttachment attachment : attachments) {
            TextView row = new TextView(getActivity());
            row.setText(attachment.getName());
            attachmentList.addView(row);
        }
    }

    public EditText getRemarkInput() {
        return remarkInput;
    }

    /** 底部面板切换，key 为 PANEL_TEXT 或 PANEL_EXTRA */
    public void onPanelSelected(int key) {
        // Any key other than PANEL_EXTRA hides the extra panel.
        if (mExtraPanel != null) {
            mExtraPanel.setVisibility(key == PANEL_EXTRA ? View.VISIBLE : View.GONE);
        }
        if (key == PANEL_EXTRA) {
            hideKeyboard();
        }
    }

    /** 关闭子类的选择面板 */
    public void hidePicker() {
    }

    public void onPickerCancel() {
        hidePicker();
    }

    protected void hideKeyboard() {
        hideSoftInput();
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public String getGroupName() {
        return groupName;
    }

    /** 已上传附件的 JSON，没有时为 null */
    public String getFilesJson() {
        // Example: three attachments of which only one has a url give a JSON array with that one;
        // none uploaded gives null rather than an empty array.
        List<MediaAttachment> uploaded = getUploadedAttachments();
        return uploaded.isEmpty() ? null : JsonUtils2.getGson().toJson(uploaded);
    }

    private List<MediaAttachment> getUploadedAttachments() {
        List<MediaAttachment> uploaded = new ArrayList<>();
        for (MediaAttachment attachment : attachments) {
            if (attachment.getUrl() != null) {
                uploaded.add(attachment);
            }
        }
        return uploaded;
    }

    // ---- 提交 ----

    /** 有未保存的输入：正文或附件 */
    protected boolean hasUnsavedChanges() {
        // Once a message is sent, nothing counts as unsaved until a failed publish resets
        // mSubmitted; a blank remark on its own is not a change.
        return !mSubmitted && (!attachments.isEmpty()
                || remarkInput != null && !StringUtils.isBlank(remarkInput.getText().toString()));
    }

    /**
     * 生成要发送的消息：正文和（withAttachments 时）附件；子类校验并补充字段，不能发送时返回 null
     */
    protected PublishRequest buildRequest(boolean withAttachments) {
        PublishRequest request = new PublishRequest();
        // Blank text is left unset, and non-blank text is trimmed.
        if (remarkInput != null && !StringUtils.isBlank(remarkInput.getText().toString())) {
            request.setContent(remarkInput.getText().toString().trim());
        }
        if (withAttachments && !attachments.isEmpty()) {
            // The request gets its own copy of the list, but the attachment objects are shared, so
            // urls set by later uploads also appear in the request.
            request.setMediaList(new ArrayList<>(attachments));
        }
        return request;
    }

    /** 补上群、类型、发送人和本地id */
    protected void fillRequest(PublishRequest request) {
        // A messageType already set by buildRequest wins over the form's argument.
        if (request.getMessageType() == null) {
            request.setMessageType(messageType);
        }
        Utility.initRequest(request);
        // The request's own group number is used when set, otherwise the form's.
        Utility.fillSender(getActivity(), request, request.getGroupNumber() != null ? request.getGroupNumber() : groupNumber, getUserId());
    }

    /** 发送前整理 publishRequest */
    protected void prepareRequest() {
        fillRequest(publishRequest);
    }

    /** 校验、生成并提交 */
    protected void onSubmit() {
        hideKeyboard();
        hidePicker();
        PublishRequest request = buildRequest(true);
        // A null request means the subclass rejected the input; nothing is sent and no progress is
        // shown.
        if (request == null) {
            return;
        }
        // Stored before uploading because both uploadAttachments and submit work on
        // publishRequest.
        publishRequest = request;
        showProgressRes(R.string.submitting_data, false);
        initHandler();
        uploadAttachments();
    }

    /** 上传 publishRequest 中还没有 url 的附件，全部上传后 submit */
    protected void uploadAttachments() {
        // Uploads only the first attachment without a url and returns; its reply in handleResponse
        // calls this again, so two pending files take two rounds before submit runs.
        List<MediaAttachment> list = publishRequest == null ? null : publishRequest.getMediaList();
        if (list != null) {
            for (MediaAttachment attachment : list) {
                if (attachment.getUrl() == null) {
                    uploadBeforeSubmit = true;
                    upload(attachment);
                    return;
                }
            }
        }
        // Reached when every attachment has a url or there are none.
        submit();
    }

    /** 发送 publishRequest，默认作为新消息（1026） */
    protected void submit() {
        // prepareRequest fills in group, type and sender before the flags mark the form as sent.
        prepareRequest();
        mSubmitStatus = 0;
        mSubmitted = true;
        initHandler();
        MessageManager.getInstance(getActivity().getApplicationContext()).publish(publishRequest, getUserId(),
                new WeakRefResponseListener(this));
    }

    /** 把消息交给发送（保存由 MessageManager 完成） */
    protected void sendMessage(GroupTableNames tables, PublishRequest request, String ownerUserId) {
        // Unlike submit, this skips prepareRequest and leaves mSubmitStatus as it is.
        publishRequest = request;
        mSubmitted = true;
        initHandler();
        MessageManager.getInstance(getActivity().getApplicationContext()).publish(request, ownerUserId,
                new WeakRefResponseListener(this));
    }

    /** 提交成功，关闭界面 */
    protected void onSubmitSucceeded() {
        mSubmitStatus = 1;
        if (isDraftEnabled()) {
            // Saving null over the draft key clears the saved draft after a successful send.
            Utility.saveCache(getActivity(), getUserId(), draftKey(), null);
        }
        finishWithResult(new Intent());
    }

    /** 关闭表单，把交出的消息放在 "text" 中交给打开者 */
    protected void popThisFromBackStack() {
        Intent data = new Intent();
        if (publishRequest != null) {
            // The caller receives the sent message as JSON under "text"; with no request, the
            // result carries no text.
            data.putExtra("text", publishRequest.toJson());
        }
        finishWithResult(data);
    }

    @Override
    protected void handleResponse(Response response) {
        int id = response.getRequestInfo().getRequestId();
        // Upload replies carry the attachment as request data, so the same object gets the url.
        if (id == REQUEST_UPLOAD) {
            dismissProgress();
            MediaAttachment attachment = (MediaAttachment) response.getRequestInfo().getData();
            FileServer.UploadResult result = (FileServer.UploadResult) response.getData();
            // Code 1 is treated as success; any other code or a null body drops the attachment
            // from the form.
            if (result != null && result.getCode() == 1) {
                attachment.setUrl(result.getUrl());
                // Only an upload started by submitting continues the chain; an upload started by
                // picking just records the url.
                if (uploadBeforeSubmit) {
                    uploadBeforeSubmit = false;
                    uploadAttachments();
                }
            } else {
                uploadBeforeSubmit = false;
                attachments.remove(attachment);
                UIAction.showResponseError(this, getActivity(), response, 0);
            }
            // Runs on both branches so the rows reflect an added url or a removed attachment.
            refreshContent();
        } else if (id == 1026 || id == 1027) {
            dismissProgress();
            BaseCardResponse r = (BaseCardResponse) response.getData();
            if (r != null && r.getCode() == 1) {
                onSubmitSucceeded();
            } else {
                // A failed publish resets the state so the user can edit and submit again, and the
                // exit prompt returns.
                mSubmitStatus = -1;
                mSubmitted = false;
                UIAction.showResponseError(this, getActivity(), response, 0);
            }
        } else {
            super.handleResponse(response);
        }
    }

    // ---- 附件 ----

    /** 按允许的类型选择一个文件作为附件 */
    protected void pickAttachment() {
        String type = isAudioEnabled() && !isImageEnabled() && !isVideoEnabled() ? "audio/*"
                : isImageEnabled() && !isVideoEnabled() && !isAudioEnabled() ? "image/*" : "*/*";
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, getPickRequestCode());
    }

    /** 选中的文件立即上传；类型按 MIME 分为 image、audio、video 或 file */
    private void addAttachment(Uri uri) {
        MediaAttachment attachment = new MediaAttachment();
        String mime = getActivity().getContentResolver().getType(uri);
        // The MIME prefix before the slash picks the kind: image/png gives image, while
        // application/pdf gives application, which becomes file; a type without a slash is used
        // whole.
        String kind = mime == null ? "file" : mime.substring(0, mime.indexOf('/') < 0 ? mime.length() : mime.indexOf('/'));
        attachment.setType(kind.equals("image") || kind.equals("audio") || kind.equals("video") ? kind : "file");
        attachment.setName(uri.getLastPathSegment());
        attachment.setPath(uri.toString());
        // The attachment joins the list before the upload so that a failed read or upload can
        // remove it again.
        attachments.add(attachment);
        if (attachmentView != null) {
            attachmentView.setVisibility(View.VISIBLE);
        }
        refreshContent();
        // The upload starts at once; it does not set uploadBeforeSubmit, so its success never
        // triggers submit.
        upload(attachment);
    }

    private void upload(MediaAttachment attachment) {
        Map<String, String> body = new HashMap<>();
        body.put("name", attachment.getName());
        // The whole file is read and sent Base64-encoded without line breaks under "data", next to
        // its "name".
        try (InputStream in = getActivity().getContentResolver().openInputStream(Uri.parse(attachment.getPath()))) {
            body.put("data", Base64.encodeToString(in.readAllBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            attachments.remove(attachment);
            refreshContent();
            showToast(R.string.attachment_read_failed);
            return;
        }
        // Progress appears for each file uploaded, and each upload reply dismisses it.
        showProgressRes(R.string.submitting_data, false);
        initHandler();
        IRetrofitEngineProxy engine = MGApp.getRetrofitEngineProxy(getActivity());
        FileServer server = engine.createHttpServer(UrlBuilder.getBaseUrl(), MGApp.getBaseUrl(getActivity()), FileServer.class);
        Request request = new Request();
        request.setRequestId(REQUEST_UPLOAD);
        // The attachment travels along as request data so handleResponse can tell which file the
        // reply belongs to.
        request.setData(attachment);
        engine.enqueue(server.upload(body), getActivity(), request, null, new WeakRefResponseListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick with a data URI is handled here; everything else, including a
        // cancelled pick, goes to the base class.
        if (requestCode == getPickRequestCode() && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            addAttachment(data.getData());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ---- 点击、返回 ----

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_img_btn) {
            // Back goes through the activity so the unsaved-changes check in confirmExit can
            // apply.
            getActivity().onBackPressed();
        } else if (id == R.id.title_right_img_btn) {
            onSubmit();
        } else if (id == R.id.file) {
            pickAttachment();
        } else if (id == R.id.input_mode) {
            // Toggles the panels: a visible extra panel switches to PANEL_TEXT, otherwise to
            // PANEL_EXTRA; a missing panel always gives PANEL_EXTRA.
            onPanelSelected(mExtraPanel != null && mExtraPanel.getVisibility() == View.VISIBLE ? PANEL_TEXT : PANEL_EXTRA);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /** 有输入时先确认 */
    @Override
    public boolean confirmExit() {
        // Returns false when there is nothing to lose, letting the exit go ahead, and true after
        // showing the dialog.
        if (!hasUnsavedChanges()) {
            return false;
        }
        exitDialog = UIAction.createExitDialog(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Forwarded to the DialogInterface overload of onClick, not the View one.
                BaseFormFragment.this.onClick(dialog, which);
            }
        });
        exitDialog.show();
        return true;
    }

    /** 退出确认的按钮：确定时（可用草稿时先存正文）关闭界面 */
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button acts; other buttons do nothing here.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (isDraftEnabled() && remarkInput != null) {
                Utility.saveCache(getActivity(), getUserId(), draftKey(), remarkInput.getText().toString());
            }
            finishSelf();
        }
    }

    private String draftKey() {
        // Example: a form class named NoticeForm in group 100 uses draft_NoticeForm_100, so each
        // form type keeps one draft per group.
        return "draft_" + getClass().getSimpleName() + "_" + groupNumber;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item reuses the title button's id so onOptionsItemSelected and onClick share the
        // same submit path.
        menu.add(0, R.id.title_right_img_btn, 0, R.string.ok);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.title_right_img_btn) {
            onSubmit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed with the view so the dialog does not outlive the fragment's window.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        exitDialog = null;
    }
}
