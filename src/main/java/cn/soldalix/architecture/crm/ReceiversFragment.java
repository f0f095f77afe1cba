package cn.soldalix.architecture.crm;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.MessageManager;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.ui.fragment.PickerFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 消息的接收人（receive_type 为 to 或 cc），取自本地库；右上角确定返回 RESULT_OK，打开者据此重新读取消息。
 */
public class ReceiversFragment extends PickerFragment {

    @Override
    protected int getTitleRes() {
        return R.string.receivers_title;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);
    }

    @Override
    protected void load() {
        Bundle args = getArguments();
        List<Item> items = new ArrayList<>();
        for (ContentManager.ContentItem r : ContentManager.ContentItem.query(MessageManager.getReceiversUri(args.getString("group_number")),
                getActivity(), args.getString("msg_id"), getUserId(), args.getString("receive_type"))) {
            items.add(new Item(r.getUserId(), r.getName(), null));
        }
        showItems(items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onTitleRightClick(View view, int viewId) {
        finishWithResult(new Intent());
    }
}
