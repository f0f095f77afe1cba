/*
 * Shows one assessment table for a message: onCreate reads the message id and a user id from the
 * "text" argument, requestData asks for type "1196", and a reply to request id 10499 with code 1
 * is stored and shown as items. Tapping a row parses its item name as JSON and opens another page
 * of this same class for the row's message, group and user, so tables can be drilled into level by
 * level.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.soldalix.groups.logic.transport.data.AssessmentResponse;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@FragmentName("StudentAssessmentInnerTableFragment")
public class StudentAssessmentInnerTableFragment extends BaseAssessmentFragment {

    /**
     * Read from the "text" argument; when empty it is left out of the request.
     */
    private String userId;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // msgId is a base-class field and is set here from the arguments.
        msgId = bundle.getString("msg_id");
        userId = bundle.getString("text");

    }

    @Override
    protected void handleResponse(Response response) {
        // Replies arriving after the fragment is detached are dropped.
        if (!isAdded()) {
            return;
        }
        switch (response.getRequestInfo().getRequestId()) {
            case 10499:
                AssessmentResponse data = (AssessmentResponse) response.getData();
                if (data != null && data.getCode() == 1) {
                    // Stored in assessmentData before the items are shown.
                    assessmentData = data;
                    showItems(assessmentData.getListItems());
                } else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
                break;
            default:
                super.handleResponse(response);
                break;
        }
    }

    /**
     * Refresh does nothing on this page.
     */
    @Override
    public void onRefresh(String msgId, String sourceId) {

    }

    @Override
    protected void openAssessmentDetail(String messageType, String groupIdTemp, String groupName, String text, String itemName, boolean isCommentSub) {

        // 解析失败时使用传入的值. The row's values go to the opened page only; this page keeps
        // its own msgId and userId.
        String targetGroupId = text;
        String targetMsgId = msgId;
        String targetUserId = userId;
        try {
            // For itemName {"msgId":"7","groupId":"3"} the targets become "7" and "3", and
            // targetUserId keeps this page's userId; getString throws when a key is missing, so a
            // missing groupId still leaves the msgId already read.
            JSONObject json = new JSONObject(itemName);
            targetMsgId = json.getString("msgId");
            targetGroupId = json.getString("groupId");

            // isNull is true both for a missing key and for a JSON null, so either keeps the
            // current user id.
            if (!json.isNull("userId")) {
                targetUserId = json.getString("userId");
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }


        // The target is this same class, so each row opens a deeper table of the same kind.
        Intent intent = NormalActivity.createFragmentIntent(getActivity(), messageType, "2", groupIdTemp, groupName, targetGroupId, null,  null, false, StudentAssessmentInnerTableFragment.class);
        intent.putExtra("msg_id", targetMsgId);
        // The user id is passed on only when present. The opened fragment reads it back from
        // "text", so without one "text" does not keep the target group id put there above.
        if (!StringUtils.isEmpty(targetUserId)) {
            intent.putExtra("text", targetUserId);
        } else {
            intent.removeExtra("text");
        }
        startActivity(intent);


    }


    @Override
    protected void requestData() {
        HashMap<String, String> data = new HashMap<String, String>();
        // userId is sent only when non-empty; requestType and groupId come from the base class.
        data.put("msgId", msgId);
        data.put("type", "1196");
        data.put("groupId", groupId);
        if (!StringUtils.isEmpty(userId)) {
            data.put("userId", userId);
        }
        initHandler();
        getApi().request(data, requestType, groupId, new WeakRefResponseListener(this));
    }
}
