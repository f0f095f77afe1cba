/*
 * Arguments are read once in onCreate. The adapter is bound in onActivityCreated and requestData
 * runs right after, so subclasses call showItems when their reply arrives. The fragment itself is
 * the Binder that labels each row.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonObject;

import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.AssessmentService;
import cn.soldalix.groups.logic.transport.data.AssessmentResponse;
import cn.soldalix.groups.ui.adapter.ContentAdapter;

/**
 * 评估表的基类：参数 group_id、group_name、message_type、request_type。requestData 查询，回复的行由
 * showItems 显示名称和值；点带 msgId 的行时 openAssessmentDetail 打开下一级的表，itemName 为该行
 * msgId、groupId、userId 的 JSON
 */
public abstract class BaseAssessmentFragment extends BaseListFragment implements ContentAdapter.Binder {

    protected String msgId;
    protected String groupId;
    protected String groupName;
    protected String messageType;
    protected String requestType;
    protected AssessmentResponse assessmentData;

    private AssessmentService api;

    private ContentAdapter<AssessmentResponse.ListItem> adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so callers must always supply the bundle.
        Bundle args = getArguments();
        groupId = args.getString("group_id");
        groupName = args.getString("group_name");
        messageType = args.getString("message_type");
        requestType = args.getString("request_type");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ContentAdapter<>(getActivity(), R.layout.pref_item, this);
        // listView is inherited and must already be set when this runs.
        listView.setAdapter(adapter);
        requestData();
    }

    protected AssessmentService getApi() {
        // Created on first use with the application context and reused afterwards.
        if (api == null) {
            api = new AssessmentService(getActivity().getApplicationContext());
        }
        return api;
    }

    protected abstract void requestData();

    /** 刷新 msgId 的表 */
    public void onRefresh(String msgId, String sourceId) {
    }

    protected abstract void openAssessmentDetail(String messageType, String groupId, String groupName, String text,
                                                 String itemName, boolean isCommentSub);

    protected void showItems(List<AssessmentResponse.ListItem> items) {
        // Replaces all rows; a null list becomes an empty one in the adapter.
        adapter.setData(items);
    }

    @Override
    public String getItemKey(Object item) {
        // The row key is the item's name and the right-hand text its value, both read directly
        // from the fields.
        return ((AssessmentResponse.ListItem) item).name;
    }

    @Override
    public String getItemText(Object item) {
        return ((AssessmentResponse.ListItem) item).value;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AssessmentResponse.ListItem item = adapter.getItem(position);
        // Rows without a msgId open nothing when clicked.
        if (item.msgId != null) {
            JsonObject target = new JsonObject();
            target.addProperty("msgId", item.msgId);
            target.addProperty("groupId", item.groupId);
            target.addProperty("userId", item.userId);
            // Example: a row with msgId m1, groupId g1 and userId u1 passes g1 as text and
            // {"msgId":"m1","groupId":"g1","userId":"u1"} as itemName, with isCommentSub false.
            openAssessmentDetail(messageType, groupId, groupName, item.groupId, target.toString(), false);
        }
    }
}
