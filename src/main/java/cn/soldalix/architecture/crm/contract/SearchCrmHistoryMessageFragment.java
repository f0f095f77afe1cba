/*
 * Shows the modification history of a contract message as a list without a search bar.
 * createIntent packs the list options and the contract's PublishRequest JSON into an intent for
 * NormalActivity. onActivityCreated reads that JSON back into searchRequest and loads page 1
 * through dataLoader.
 */
package cn.soldalix.architecture.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.fragment.BaseSearchFragment;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.StringUtils;

/**
 * 查看修改历史记录
 */
@FragmentName(name = "SearchCrmHistoryMessageFragment")
public class SearchCrmHistoryMessageFragment extends BaseSearchFragment {

    @Override
    protected boolean acceptType(String type) {
        // Returns false for every type.
        return false;
    }

    /**
     * Both args and publishRequest must be non-null, since each is serialized into the intent.
     */
    public static Intent createIntent(Context context, BaseSearchFragment.ListFragmentArgs args, PublishRequest publishRequest) {
        Intent intent = NormalActivity.createIntent(context, SearchCrmHistoryMessageFragment.class);
        intent.putExtra("options", args.toJson());
        intent.putExtra("msgJson_text", publishRequest.toJson());
        return intent;
    }

    /**
     * Left empty so no search bar is set up; onActivityCreated hides it as well.
     */
    @Override
    protected void setupSearchBar() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The sub-title is set only when the layout contains it; getView is expected to be
        // non-null here.
        TextView textView = (TextView) getView().findViewById(R.id.sub_title_text);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(getString(R.string.crm_history_message));
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            String msgJson = bundle.getString("msgJson_text");
            if (!StringUtils.isEmpty(msgJson)) {
                // searchRequest is replaced only when the JSON is present; otherwise it stays as
                // the base class set it.
                searchRequest = PublishRequest.fromJson(msgJson);
            }
        }
        prepareRequest();
        //隐藏搜索框
        hideSearchBar();
        listContainer.setVisibility(View.VISIBLE);
        pageIndex = 1;
        // The first page is always loaded, using the request rebuilt from the passed JSON.
        dataLoader.loadMessages(searchRequest, getUserId(),
                pageIndex, 0, getQueryGroup(),
                getQueryCategory(), new WeakRefResponseListener(this));

    }

}
