/*
 * Shows each audit state of one message with its item count, and opens the matching audit list
 * when a state is tapped. The message id arrives through buildIntent into mMsgId.
 * onActivityCreated builds the requester, and every onStart asks for the state list again, so the
 * counts reload whenever the screen returns to the front. handleResponse fills the adapter only
 * from a successful, non-empty response. A tap passes the message id, together with the state's
 * type and name, to PublishEnterAuditListFragment.
 */
package cn.soldalix.architecture.publishentry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.ContractSyncRequest;
import cn.soldalix.groups.logic.transport.data.AuditStateData;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.ui.adapter.ArrayAdapterBase;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import com.soldalix.SimpleAutowire;

import java.util.List;

/**
 *信息审核状态列表
 */
@FragmentName("PublishEnterAuditStateListFragment")
public class PublishEnterAuditStateListFragment extends TitleBarFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private AuditStateAdapter adapter;
    private ContractSyncRequest dataRequester;

    @SimpleAutowire(value="msg_id")
    private String mMsgId;//消息ID

    /**
     * The extra key matches the SimpleAutowire value on mMsgId.
     */
    public static final Intent buildIntent(Context context,String mMsgId) {
        Intent intent = newFragmentIntent(context, PublishEnterAuditStateListFragment.class);
        intent.putExtra("msg_id",mMsgId);
        return intent;
    }

    /**
     * Each row shows a state's name as its key text and that state's count as its value text.
     */
    public static class AuditStateAdapter extends ArrayAdapterBase<AuditStateData.AuditStateItem> {

        public AuditStateAdapter(Context context) {
            super(context);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            AuditStateViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.pref_item_a, null);
                holder = new AuditStateViewHolder();
                holder.keyView = (TextView) convertView.findViewById(R.id.key);
                holder.valueView = (TextView) convertView.findViewById(R.id.value);
                convertView.setTag(holder);
            } else {
                holder = (AuditStateViewHolder) convertView.getTag();
            }

            AuditStateData.AuditStateItem data = getItem(position);
            holder.keyView.setText(data.getName());
            // The count is joined to an empty string to make text, because setText with a bare int
            // would be read as a resource id.
            holder.valueView.setText(""+data.getCount());

            return convertView;
        }

        public static class AuditStateViewHolder {
            public TextView keyView;
            public TextView valueView;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pref_list_view;
    }

    @Override
    protected void handleResponse(Response response) {
        // Responses that arrive after the fragment is detached are ignored.
        if (isAdded()) {
            int id = response.getRequestInfo().getRequestId();
            switch (id) {
                // Request id 328 is parsed as AuditStateData; other ids are ignored here rather
                // than passed to the parent class.
                case 328:
                    AuditStateData result = (AuditStateData) response.getData();
                    if (result != null && result.getCode() == 1) {
                        List<AuditStateData.AuditStateItem> dataList = result.getStateItems();
                        // An empty or failed response keeps the rows already shown, so a reload in
                        // onStart does not blank the list.
                        if (Utility.isNotEmpty(dataList)) {
                            adapter.setItems(dataList);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showToastResource(R.string.publish_enter_audit_title);
        UIAction.setTitleLeftImage(view, R.drawable.ic_back, this);
        listView = (ListView) findView(R.id.list);

        adapter = new AuditStateAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AuditStateData.AuditStateItem item = adapter.getItem(position);
        // The state's type becomes the audit list's filter, and its name becomes that screen's
        // title.
        startActivity(PublishEnterAuditListFragment.buildIntent(getActivity(),mMsgId,item.getType(),item.getName()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHandler();
        // The requester is created here because onActivityCreated runs before onStart, whose
        // request depends on it.
        dataRequester = new ContractSyncRequest(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        dataRequester.getAuditStateList(mMsgId, this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
