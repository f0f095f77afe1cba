/*
 * Lets the user edit one number, a height or a weight, and saves it to the server through
 * UserDataService. onSave parses the user id and the typed text and fills a BaseInfoRequest body.
 * It remembers the text in savedText and shows a progress dialog while the request runs.
 * handleResponse then closes that dialog and either shows the error or finishes with the same text
 * under "text". The text is returned only after the server reports code 1.
 */
package cn.soldalix.architecture.band;

import android.content.Intent;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.UserDataService;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.BaseInfoRequest;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.fragment.EditSingleTextFragment;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.UIAction;

import com.soldalix.SimpleAutowire;

/**
 * DESC : 编辑手环用户的身高（type 1）或体重（type 2），保存到服务器后在"text"中返回
 */
@FragmentName(value = "EditBaseInfoFragment")
public class EditBaseInfoFragment extends EditSingleTextFragment {

    public static final int TYPE_HEIGHT = 1;
    public static final int TYPE_WEIGHT = 2;

    @SimpleAutowire(value = "userId")
    private String mUserId;
    @SimpleAutowire(value = "type")
    private Integer mType;
    private String savedText;

    @Override
    protected void onSave(String text) {
        BaseInfoRequest.Body body = new BaseInfoRequest.Body();
        try {
            // Long.parseLong throws NumberFormatException for a null or non-numeric user id, and
            // Double.valueOf throws NullPointerException for null text. Both are caught below, so
            // nothing is sent.
            body.setUserId(Long.parseLong(mUserId));
            Double value = Double.valueOf(text);
            // Only type 2 writes a weight. A null type, type 1 or any other value writes a height,
            // and the null check keeps a missing type from being unboxed.
            if (mType != null && mType == TYPE_WEIGHT) {
                body.setWeight(value);
            } else {
                body.setHeight(value);
            }
        } catch (NumberFormatException | NullPointerException e) {
            showToast(R.string.input_number_error);
            return;
        }
        body.setType("1");
        BaseInfoRequest request = new BaseInfoRequest();
        request.setBody(body);
        // The text is kept only after it parsed. The text returned on success is therefore exactly
        // the value that was submitted.
        savedText = text;
        showProgressRes(R.string.submitting_data, false);
        initHandler();
        new UserDataService(getActivity()).submitBaseInfo(request, getUserId(), new WeakRefResponseListener(this));
    }

    @Override
    protected void handleResponse(Response response) {
        dismissProgress();
        ApiResult result = (ApiResult) response.getData();
        // A missing result and any code other than 1 both count as failure, so the screen stays
        // open.
        if (result == null || result.getCode() != 1) {
            UIAction.showResponseError(this, getActivity(), response, 0);
        } else {
            finishWithResult(new Intent().putExtra("text", savedText));
        }
    }
}
