/*
 * Lets the user pick one school from a list and returns its school id. onCreate reads the
 * create_course_by_apply flag, onActivityCreated binds any cached list under the all_school key
 * and then asks AuditSubmitter for fresh data, and handleResponse rebinds the adapter when request
 * 299 succeeds. A tap on a school row finishes with the id in the text extra.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.AuditSubmitter;
import cn.soldalix.groups.logic.transport.data.SchoolListResponse;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.adapter.ContentAdapter;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

/**
 * 选择园所名称
 *
 */
@FragmentName(value = "SelectSchoolInfoFragment")
public class SelectSchoolInfoFragment extends BaseResponseFragment {

    /**
     * From the create_course_by_apply argument, false when absent; its negation is passed to the
     * school load.
     */
    private boolean createCourseByApply;

    private void bindSchools(SchoolListResponse schoolListResponse) {
        ContentAdapter<SchoolListResponse.SchoolItem> adapter = getAdapter();
        adapter.setData(schoolListResponse.getSchools());
        adapter.notifyDataSetChanged();
    }

    protected String getSchoolLabel(SchoolListResponse.SchoolItem item) {
        // The label serves as the item key and the name as its text, through getItemKey and
        // getItemText below.
        return item.getLabel();
    }

    protected String getSchoolName(SchoolListResponse.SchoolItem item) {
        return item.getName();
    }

    @Override
    protected String getItemKey(Object item) {
        return getSchoolLabel((SchoolListResponse.SchoolItem) item);
    }

    @Override
    protected String getItemText(Object item) {
         return getSchoolName((SchoolListResponse.SchoolItem) item);
    }

    @Override
    protected int getTitleResId() {
        return R.string.group_campus_name;
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.pref_item;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String userId = getUserId();
        String key = AuditSubmitter.buildCacheKey(userId, "all_school", null, null);
        SchoolListResponse schoolListResponse = Utility.loadCache(getActivity(), userId, key, SchoolListResponse.class);

        // A cached reply is used only when it was a success, code 1.
        if (schoolListResponse != null && schoolListResponse.getCode() == 1) {
            bindSchools(schoolListResponse);
        }
        showProgressRes(R.string.loading, true);
        AuditSubmitter submitter = new AuditSubmitter(getActivity().getApplicationContext());
        // onCreate has already run by now, so createCourseByApply holds the argument value.
        submitter.load(userId, !createCourseByApply, "all_school", true, new WeakRefResponseListener(this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        createCourseByApply = bundle.getBoolean("create_course_by_apply", false);
    }

    @Override
    protected void handleResponse(Response response) {
        // Replies arriving after the fragment is detached are dropped.
        if (!isAdded()){
            return;
        }
        int requestId = response.getRequestInfo().getRequestId();
        switch (requestId) {
            case 299:
                // Progress is dismissed for both success and failure.
                dismissProgress();
                SchoolListResponse data = (SchoolListResponse) response.getData();
                if (data != null && data.getCode() == 1) {
                    bindSchools(data);
                } else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
                break;
            default:
                super.handleResponse(response);
        }
    }

    @Override
    public void onItemClick(AdapterView view, View v, int position, long id) {
        if (view instanceof ListView) {
            int headerViewCount = ((ListView) view).getHeaderViewsCount();
            // Positions count header views first; with one header, position 0 gives -1 and is
            // ignored.
            if (position-headerViewCount < 0) {
                return;
            }
        }
        SchoolListResponse.SchoolItem schoolItem = (SchoolListResponse.SchoolItem) view.getItemAtPosition(position);
        if (schoolItem == null) {
            return;
        }
        Intent intent = new Intent();
        // Only the school id goes back, under "text", not the whole item.
        intent.putExtra("text", schoolItem.getSchoolId());
        finishWithResult(intent);
    }
}
