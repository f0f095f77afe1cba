package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.GroupTableNames;
import cn.soldalix.groups.logic.transport.data.ApiResult3;
import cn.soldalix.groups.logic.transport.data.ChapterListResponse;
import cn.soldalix.groups.logic.transport.data.ReportRequest;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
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

    private String msgId;
    private String type;
    private Call<ApiResult3> reportCall;
    private ChapterListResponse.ChapterItem selectedReason;


    /**
     * Without a selected reason this only shows a toast. reportCall is kept so that onDestroyView
     * can cancel the request.
     */
    private void submitReport() {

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

            showProgressDialog();
            reportCall = GroupTableNames.getApi(this.getActivity().getApplicationContext()).
                    submitReport(request, getUserId(), new WeakRefResponseListener(this));
            showProgressDialog(R.string.submitting_data, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);

        Bundle bundle = getArguments();
        msgId = bundle.getString("msg_id");
        type = bundle.getString("type");

        // Without a message id there is nothing to report, so the host activity is closed.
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
                dismissProgressDialog();
                ApiResult3 d = (ApiResult3) response.getData();
                // A non-empty server message replaces the default success text, and then the
                // screen closes.
                if (d != null && d.getCode() == 1) {
                    String m = d.getMessage();
                    showToast(StringUtils.isEmpty(m) ? getString(R.string.action_successful) : m);
                    goBack();
                } else {
                    UIAction.showError(this, getActivity(), response, 0);
                }
                break;
            default:
                super.handleResponse(response);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the pending call stops a reply from arriving after the view is gone.
        if (reportCall != null) {
            reportCall.cancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Header rows come before data rows, so a position below the header count is a header tap
        // and is ignored.
        if (parent instanceof ListView) {
            if (position-((ListView) parent).getHeaderViewsCount() < 0) {
                return;
            }
        }
        // A tap submits at once; there is no separate confirm step.
        selectedReason = (ChapterListResponse.ChapterItem) parent.getItemAtPosition(position);
        submitReport();
    }

    @Override
    protected int getTitleResId() {
        return R.string.report_title;
    }
}
