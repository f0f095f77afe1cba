package cn.soldalix.groups.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.logic.UserInfo;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.services.CoreService;
import cn.soldalix.groups.logic.transport.data.ApiResult3;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.DetailFragment;
import cn.soldalix.groups.ui.fragment.FragmentCallback;
import cn.soldalix.groups.ui.fragment.SearchFragment;
import cn.soldalix.groups.utils.ItemNavigator;
import cn.soldalix.groups.utils.UIAction;

/**
 * 主界面；用户已登录时启动推送服务。带群打开时（group_id、group_number、group_name、group_type，
 * is_manager 为管理页）列出该群的菜单，点击由 ItemNavigator 打开，同应用中心的列表页。
 */
public class Main extends MGBaseFragmentActivity implements AdapterView.OnItemClickListener, FragmentCallback,
        Response.ResponseListener {

    private String groupId;
    private String groupNumber;
    private String groupName;
    private String groupType;
    private boolean managerPage;

    private List<ContentManager.ChatItem> items;
    private ContentManager.ChatItem clickedItem;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_frame);
        ((TextView) findViewById(R.id.title)).setText(R.string.app_name);
        UserInfo user = UserInfo.getCurrent();
        if (user != null) {
            startService(new Intent(this, CoreService.class));
        }
        Intent intent = getIntent();
        groupId = intent.getStringExtra("group_id");
        groupNumber = intent.getStringExtra("group_number");
        groupName = intent.getStringExtra("group_name");
        groupType = intent.getStringExtra("group_type");
        managerPage = intent.getBooleanExtra("is_manager", false);
        if (user != null && groupNumber != null) {
            items = ItemNavigator.buildMenuItems(this, user.getUserId(), groupNumber, groupType, managerPage);
        }
        if (items != null) {
            List<String> titles = new ArrayList<>();
            for (ContentManager.ChatItem item : items) {
                titles.add(item.getName());
            }
            ListView list = getLayoutInflater().inflate(R.layout.list_view, (ViewGroup) findViewById(R.id.content_frame))
                    .findViewById(R.id.list);
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
            list.setOnItemClickListener(this);
        }
    }

    private ItemNavigator navigator() {
        return ItemNavigator.getInstance(getApplicationContext());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        clickedItem = items.get(position);
        String userId = UserInfo.getCurrent().getUserId();
        ContentManager.ContentRecord group = ContentManager.ContentRecord.queryByNumber(this,
                ContentUris2.ConfigKeys.CONTENT_URI, groupNumber, userId);
        navigator().handleItemClick(this, clickedItem, groupNumber, groupType, groupId, groupName, userId,
                getIntent().getBooleanExtra("group_online", false), group == null ? null : group.getSchoolId(), this);
    }

    @Override
    public void showProgress(CharSequence msg, boolean isCancelable) {
        progress = ProgressDialog.show(this, null, msg, true, isCancelable);
    }

    /** 开通申请（265）提交后打开应用，管理者的查询（3870）回复后打开列表 */
    @Override
    public void onResponse(Response response) {
        progress.dismiss();
        ApiResult3 result = (ApiResult3) response.getData();
        int statusCode = response.getRequestInfo().getRequestId();
        if (result == null || result.getCode() != 1) {
            UIAction.showResponseError(this::showShortToast, this, response, 0);
        } else if (statusCode == 265) {
            navigator().openItem(groupNumber, groupType, groupId, groupName, UserInfo.getCurrent().getUserId(),
                    managerPage);
        } else if (statusCode == 3870) {
            startActivity(navigator().createItemIntent(SearchFragment.class, DetailFragment.class, clickedItem.getName(),
                    groupName, groupId, clickedItem.getCode(), groupNumber, groupType, managerPage));
        }
    }
}
