/*
 * Loads per-item appraisal statistics for one message id and lists them. Each row is keyed by the
 * item title and described by its count and average. onCreate reads msg_id from the arguments,
 * onActivityCreated sends the request, and handleResponse fills the adapter inherited from
 * BaseResponseFragment. Tapping a row opens the detail screen for that message with the item's
 * anonymity flag and title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.AppraisalRequestSender;
import cn.soldalix.groups.logic.transport.data.AppraisalStatistics;
import cn.soldalix.groups.logic.transport.data.AppraisalStatistics.AppraisalStatisticItem;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

import java.util.List;

@FragmentName("TeacherAppraisalStatisticsFragment")
public class TeacherAppraisalStatisticsFragment extends BaseResponseFragment {

    private String msgId;

    @Override
    protected int getTitleResId() {
        return R.string.teacher_appraisal_title_detail;
    }

    @Override
    protected String getItemText(Object itemData) {
        return formatStatistic((AppraisalStatisticItem) itemData);
    }

    @Override
    protected String getItemKey(Object itemData) {
        return getItemTitle((AppraisalStatisticItem) itemData);
    }

    protected String getItemTitle(AppraisalStatisticItem item) {
        return StringUtils.nullToEmpty(item.getTitle());
    }

    /**
     * The average defaults to 0 when absent, but the count does not. The two formatted strings are
     * joined with a comma, each null replaced by an empty string. Example: count 12 and a null
     * average give the count text, a comma, then the average text formatted with 0.
     */
    protected String formatStatistic(AppraisalStatisticItem item) {
        Integer total = item.getCount();
        Integer avg = item.getAverage();
        if (avg == null) {
            avg = 0;
        }
        String countText = getString(R.string.teacher_appraisal_statistic, total);
        String averageText = getString(R.string.teacher_appraisal_avag, avg);
        return StringUtils.nullToEmpty(countText) + "," +StringUtils.nullToEmpty(averageText);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHandler();
        // Requests the statistics for msgId; the result comes back to handleResponse through the
        // listener wrapped around this fragment.
        new AppraisalRequestSender(getActivity().getApplicationContext())
                .getAppraisalStatistics(msgId, new WeakRefResponseListener(this));
    }

    @Override
    protected void handleResponse(Response response) {
        // Responses that arrive after the fragment is detached are ignored, since getString and
        // getActivity need an attached fragment.
        if (isAdded()) {
            switch (response.getRequestInfo().getRequestId()) {
                case 11014:
                    AppraisalStatistics appraisalStatistics = (AppraisalStatistics) response.getData();
                    // A missing body or any code other than 1 shows the response error. A success
                    // with a null or empty item list leaves the list as it was.
                    if (appraisalStatistics == null || appraisalStatistics.getCode() != 1) {
                        UIAction.showResponseError(this, getActivity(), response, 0);
                    } else {
                        List<AppraisalStatisticItem> list = appraisalStatistics.getItems();
                        if (list != null && !list.isEmpty()) {
                            adapter.setData(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    // Responses with other request ids go to the base class.
                    super.handleResponse(response);
                    break;
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here, so the fragment has to be started with arguments
        // carrying msg_id.
        msgId = getArguments().getString("msg_id");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // getItemAtPosition resolves the position through the list's own adapter, so it returns
        // the statistic item of the tapped row.
        AppraisalStatisticItem statisticItem = (AppraisalStatisticItem) parent.getItemAtPosition(position);
        int anonymity = statisticItem.getAnonymity();
        startActivity(TeacherAppraisalDetailFragment.newIntent(getActivity(), msgId, anonymity, statisticItem.getTitle()));
    }
}
