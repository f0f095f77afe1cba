/*
 * Lets the user report a message by tapping one of the server's report reasons. onActivityCreated
 * takes the message id and type from the arguments, and onViewCreated sets up the list and
 * requests items of type REASON_TYPE, which onCustomResponse puts into the adapter on status 1280.
 * A tap stores the reason and submitReport sends it through MessageManager at once; on request
 * 1030 handleResponse shows the outcome and closes the screen on success. reportCall is kept so
 * onDestroyView can cancel a submission still in flight.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.ContractSyncRequest;
import cn.soldalix.groups.logic.GroupTableNames;
import cn.soldalix.groups.logic.MessageManager;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.ChapterListResponse;
import cn.soldalix.groups.logic.transport.data.ReportRequest;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.adapter.ContentAdapter;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

import retrofit2.Call;

/**
 * 选择举报理由
 *
 */
@FragmentName(value = "SelectReportFragment")
public class SelectReportFragment extends BaseFormFragment  {

    /** 举报理由的条目类型 */
    private static final String REASON_TYPE = "report_reason";

    /**
     * Id of the message being reported, read from the msg_id argument.
     */
    private String msgId;
    private String type;
    /**
     * Last submission call, kept only so it can be cancelled when the view goes away.
     */
    private Call<ApiResult> reportCall;
    /**
     * Reason from the last tap; null until the user picks one.
     */
    private ChapterListResponse.ChapterItem selectedReason;

    public static SelectReportFragment newInstance(Bundle args) {
        SelectReportFragment fragment = new SelectReportFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void submitReport() {

        // Guards against a submit without a reason, since its id and name fill the request.
        if (selectedReason==null) {
            showToast(R.string.report_please_select_report_reason);
        } else {
            ReportRequest request = new ReportRequest();
            request.setMsgId(msgId);
            request.setUserId(getUserId());
            request.setTargetId(selectedReason.getId());
            request.setTargetName(selectedReason.getName());
            request.setTableName(GroupTableNames.getTableName());
            request.setType(type);

            // Stored so onDestroyView can cancel it; the progress shown next stays until
            // handleResponse dismisses it for request 1030.
            reportCall = MessageManager.getInstance(this.getActivity().getApplicationContext()).
                    submitReport(request, getUserId(), new WeakRefResponseListener(this));
            showProgressRes(R.string.submitting_data, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);

        Bundle bundle = getArguments();
        msgId = bundle.getString("msg_id");
        type = bundle.getString("type");

        // A report needs a message to target, so a missing or empty msg_id closes the host
        // activity.
        if (StringUtils.isEmpty(msgId)) {
            getActivity().finish();
        }
    }

    @Override
    protected void handleResponse(Response response) {
        if (!isAdded()) {
            return;
        }
        int requestId = response.getRequestInfo().getRequestId();
        switch (requestId) {
            case 1030:
                dismissProgress();
                ApiResult result = (ApiResult) response.getData();
                // Code 1 is success: the server's message is shown, or action_successful when it
                // is empty, and the screen closes.
                if (result != null && result.getCode() == 1) {
                    String message = result.getMsg();
                    showToast(StringUtils.isEmpty(message) ? getString(R.string.action_successful) : message);
                    finishSelf();
                } else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
                break;
            default:
                super.handleResponse(response);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a submission still pending, so no reply is handled for a view that no longer
        // exists.
        if (reportCall != null) {
            reportCall.cancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent instanceof ListView) {
            // Positions include list header views; with one header, position 0 gives 0 - 1 = -1
            // and the tap is ignored.
            if (position-((ListView) parent).getHeaderViewsCount() < 0) {
                return;
            }
        }
        selectedReason = (ChapterListResponse.ChapterItem) parent.getItemAtPosition(position);
        submitReport();
    }

    @Override
    protected int getTitleResId() {
        return R.string.report_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.list_view;
    }

    /** 点理由即提交，没有提交按钮和菜单 */
    @Override
    public boolean isSupportSave() {
        return false;
    }

    @Override
    protected boolean isOptionsMenuEnabled() {
        return false;
    }

    /**
     * 举报理由是服务器上 REASON_TYPE 类的条目（1280），列在 list 中
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView list = (ListView) view.findViewById(R.id.list);
        // Each row uses the reason name as its key and an empty text.
        list.setAdapter(new ContentAdapter<ChapterListResponse.ChapterItem>(getActivity(), R.layout.pref_item,
                new ContentAdapter.Binder() {
                    @Override
                    public String getItemKey(Object item) {
                        return ((ChapterListResponse.ChapterItem) item).getName();
                    }

                    @Override
                    public String getItemText(Object item) {
                        return "";
                    }
                }));
        list.setOnItemClickListener(this);
        initHandler();
        // Sent after the adapter is set, so the reason list has somewhere to land when the reply
        // arrives.
        new ContractSyncRequest(getActivity().getApplicationContext()).requestItems(getUserId(), 0, REASON_TYPE, null,
                true, new WeakRefResponseListener(this));
    }

    @Override
    protected boolean onCustomResponse(Response response, ApiResult result, int statusCode) {
        // The view can be gone when the reply arrives, so the list is only filled while getView is
        // non-null.
        if (statusCode == 1280 && getView() != null) {
            ListView list = (ListView) getView().findViewById(R.id.list);
            ((ContentAdapter<ChapterListResponse.ChapterItem>) list.getAdapter())
                    .setData(((ChapterListResponse) result).getChapters());
            // Returning true marks status 1280 as handled here; every other status goes to the
            // superclass.
            return true;
        }
        return super.onCustomResponse(response, result, statusCode);
    }
}
