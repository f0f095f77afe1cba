/*
 * Lists a group's ClientAgent entries and works in one of two modes set by the "is_from_setting"
 * argument. In setting mode, a footer button or a row tap opens PublishEnterMessageSettingFragment
 * for a result, and the returned entry is sent through ContractSyncRequest; handleResponse then
 * loads, appends or replaces rows in messageList. In picking mode, taps toggle entries in
 * selectedMessages, and the right title button returns them as JSON. onCreate reads the arguments,
 * onViewCreated builds the list and adapter, and onActivityCreated starts the load and gives the
 * adapter its selection list, so each step needs the one before it. selectedPosition is shared by
 * onItemClick, onActivityResult and handleResponse to tell a create from an edit.
 */
package cn.soldalix.architecture.publishentry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.ContractSyncRequest;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.transport.data.ChapterListResponse;
import cn.soldalix.groups.logic.transport.data.ClientAgent;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.adapter.ArrayAdapterBase;
import cn.soldalix.groups.ui.base.BaseFragment;
import cn.soldalix.groups.ui.view.ButtonDrawableCenterCheckbox;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import java.util.ArrayList;
import java.util.List;

@FragmentName("PublishEnterSelectMessgaeFragment")
public class PublishEnterSelectMessageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private String groupNumber;
    private String groupId;
    private boolean fromSetting;
    private String selectedIdsJson;
    /**
     * -1 means the open editor is for a new entry; any other value is the index in messageList of
     * the row being edited. It goes back to -1 after a successful create or edit response.
     */
    private int selectedPosition = -1;

    private ListView listView;
    private MessageAdapter adapter;
    private ContractSyncRequest manager;
    /**
     * Rows shown by the adapter. It stays null until a list response succeeds.
     */
    private List<ClientAgent> messageList;
    /**
     * Entries picked in picking mode. The adapter reads the same list through setData, so changes
     * here show after notifyDataSetChanged.
     */
    private List<ClientAgent> selectedMessages;

    /**
     * 得到本类的Intent，绑定参数
     *
     */
    public static Intent createIntent(Context context, String groupNumber, boolean fromSetting, List<ClientAgent> selectedMessages) {
        Intent intent = NormalActivity.createIntent(context, PublishEnterSelectMessageFragment.class);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("is_from_setting", fromSetting);
        // An empty or null selection adds no extra. onCreate then reads null and onActivityCreated
        // starts from an empty list.
        if (Utility.isNotEmpty(selectedMessages)) {
            intent.putExtra("selected_ids_in", JsonUtils2.getGson().toJson(selectedMessages));
        }
        return intent;
    }

    /**
     * Sends the entry through editAgent; onActivityResult uses this when selectedPosition points
     * at an existing row. manager is set only in loadMessages, so this must not run before
     * onActivityCreated.
     */
    private void editMessage(ClientAgent ca) {
        manager.editAgent(ca, this);
    }

    /**
     * Stamps the entry with groupId and sends it through createAgent; used for entries opened from
     * the footer. If groupId is null or not a decimal long, the exception is printed, the
     * progress dismissed and no request is sent.
     */
    private void createMessage(ClientAgent ca) {
        try {
            ca.setGroupId(Long.valueOf(groupId));
            manager.createAgent(ca, this);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            dismissProgress();
        }
    }

    @Nullable
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pref_list_view, root, false);
    }

    @Override
    protected void handleResponse(Response response) {
        // Responses that arrive after the fragment is detached are dropped, because the adapter
        // and activity may no longer be usable.
        if (!isAdded()) {
            return;
        }
        // Requests are told apart by id; any other id goes to the base class.
        int requestId = response.getRequestInfo().getRequestId();
        switch (requestId) {
            case 314: {
                dismissProgress();
                ChapterListResponse result = (ChapterListResponse) response.getData();
                // Only code 1 counts as success; on any other result the current rows stay as they
                // are.
                if (result != null && result.getCode() == 1) {
                    messageList = result.getClientAgents();
                    adapter.setItems(messageList);
                }
                break;
            }
            case 316: {
                dismissProgress();
                ChapterListResponse result = (ChapterListResponse) response.getData();
                if (result != null && result.getCode() == 1) {
                    List<ClientAgent> cas = result.getClientAgents();
                    if (Utility.isNotEmpty(cas)) {
                        // Only the first returned agent is appended. messageList is assigned in
                        // case 314; when that load failed, the new entry starts the list.
                        if (messageList == null) {
                            messageList = new ArrayList<>();
                            adapter.setItems(messageList);
                        }
                        messageList.add(cas.get(0));
                        adapter.notifyDataSetChanged();
                    }
                    // Reset only on success, so a failed create keeps the old marker.
                    selectedPosition = -1;
                }
                break;
            }
            case 315: {
                dismissProgress();
                ChapterListResponse result = (ChapterListResponse) response.getData();
                if (result != null && result.getCode() == 1) {
                    List<ClientAgent> cas = result.getClientAgents();
                    if (Utility.isNotEmpty(cas)) {
                        ClientAgent ca = cas.get(0);
                        // A returned status of "d" removes the edited row; any other status
                        // replaces it in place. For example, editing row 2 of 5 and getting "d"
                        // back leaves 4 rows.
                        if ("d".equals(ca.getStatus())) {
                            messageList.remove(selectedPosition);
                        } else {
                            messageList.set(selectedPosition, ca);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    selectedPosition = -1;
                }
                break;
            }
            default:
                super.handleResponse(response);
                break;
        }
    }

    protected void loadMessages() {
        initHandler();
        manager = new ContractSyncRequest(getActivity());
        // The group number is resolved to a stored record for the current user. If there is no
        // record, nothing loads and groupId stays null, so a later createMessage fails its number
        // parse and only dismisses the progress.
        ContentManager.ContentRecord record = ContentManager.ContentRecord.queryByNumber(getActivity(),
                ContentUris2.ConfigKeys.CONTENT_URI,
                groupNumber,
                getUserId());
        if (record != null) {
            groupId = record.getGroupId();
            // A record without a group id closes the screen instead of requesting an empty id.
            if (StringUtils.isEmpty(groupId)) {
                finishSelf();
            } else {
                manager.loadAgents(groupId, this);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitle(this, R.string.publish_enter_message_title);
        UIAction.setTitleLeftImage(view, R.drawable.ic_back, this);
        listView = (ListView) view.findViewById(R.id.list);
        if (fromSetting) {
            View footer = LayoutInflater.from(getActivity()).inflate(R.layout.pref_btn, listView, false);
            footer.setVisibility(View.VISIBLE);

            Button btn = (Button) footer.findViewById(R.id.footer);
            btn.setText(R.string.add_new_message_title);
            // The footer button's id is set to 0 so that onClick's case 0 matches it.
            btn.setId(0);
            btn.setOnClickListener(this);
            // The footer is added as not selectable, so taps on it reach onClick and not
            // onItemClick.
            listView.addFooterView(footer, null, false);
        } else {
            UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);
        }
        listView.setOnItemClickListener(this);

        // Picking mode gets checkbox rows; setting mode gets rows with an arrow.
        adapter = new MessageAdapter(getActivity(), !fromSetting);
        listView.setAdapter(adapter);


        if (fromSetting) {
            TextView space = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.pref_space, null);
            space.setText(R.string.publish_enter_add_message_hint);
            // The hint header shifts every list position by one, which is why onItemClick
            // subtracts the header count.
            listView.addHeaderView(space, null, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load runs here, so manager exists before any editor result can call createMessage or
        // editMessage.
        loadMessages();

        if (StringUtils.isNotEmpty(selectedIdsJson)) {
            selectedMessages = Utility.parseList(selectedIdsJson, ClientAgent.class);
        }
        // A missing extra or a null parse result becomes an empty list. indexOfMessage reads this
        // list without a null check, and onItemClick adds to it.
        if (selectedMessages == null) {
            selectedMessages = new ArrayList<>();
        }
        adapter.setData(selectedMessages);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // These keys match the extras written by createIntent.
        groupNumber = bundle.getString("group_number");
        fromSetting = bundle.getBoolean("is_from_setting", false);
        selectedIdsJson = bundle.getString("selected_ids_in");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_right_img_btn) {
            Intent i = new Intent();
            // When nothing is selected, the result carries no extra.
            if (Utility.isNotEmpty(selectedMessages)) {
                i.putExtra("selected_ids_out", JsonUtils2.getGson().toJson(selectedMessages));
            }
            finishWithResult(i);
            return;
        } else if (id == R.id.title_left_img_btn) {
            finishSelf();
            return;
        }
        // Only the footer button, given id 0 in onViewCreated, reaches this switch.
        switch (v.getId()) {
            case 0: {
                // -1 marks the editor as opened for a new entry, so its result goes to
                // createMessage.
                selectedPosition = -1;
                startActivityForResult(PublishEnterMessageSettingFragment.buildIntent(getActivity(),
                        null),
                        0);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case 0: {
                if (data != null) {
                    // The editor returns the entry as JSON under "extension_json". An empty value
                    // sends nothing and shows no progress.
                    String json = data.getStringExtra("extension_json");
                    if (!StringUtils.isEmpty(json)) {
                        ClientAgent ca = ClientAgent.fromJson(json);
                        // The progress is dismissed by handleResponse, or by createMessage when
                        // the group id cannot be parsed.
                        showProgressRes(R.string.submitting_data, true);
                        if (selectedPosition == -1) {
                            createMessage(ca);
                        } else {
                            editMessage(ca);
                        }
                    }
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the header. With the hint header present, position 1 maps to item
        // 0.
        ClientAgent ca = adapter.getItem(position - listView.getHeaderViewsCount());
        if (fromSetting) {
            // Entries with group id 0 do not open the editor, matching the adapter, which hides
            // the arrow for them.
            if (ca.getGroupId() > 0) {
                startActivityForResult(PublishEnterMessageSettingFragment.buildIntent(getActivity(), ca),
                        0);
                // index into messageList, not the list view position
                selectedPosition = position - listView.getHeaderViewsCount();
            }
        } else {
            // Matching is by id, not by object, because selections parsed from JSON are new
            // objects that still need to show as checked and be removable.
            int idx = adapter.indexOfMessage(ca.getId());
            if (idx > -1) {
                selectedMessages.remove(idx);
            } else {
                selectedMessages.add(ca);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps two lists: the shown rows as items of ArrayAdapterBase, and, through setData, the
     * selection list used to check boxes.
     */
    public static class MessageAdapter extends ArrayAdapterBase<ClientAgent> {
        private final boolean selectable;
        private List<ClientAgent> messages;

        public MessageAdapter(Context context, boolean selectable) {
            super(context);
            this.selectable = selectable;
        }

        /**
         * A linear scan that returns the first index whose id matches, or -1. setData must have
         * been called first.
         */
        public int indexOfMessage(long id) {
            int size = messages.size();
            int i = 0;
            for (; i < size; i++) {
                ClientAgent ca = messages.get(i);
                if (ca.getId() == id) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The layout depends on selectable, which is fixed per adapter, so a recycled view
            // always holds the fields its holder expects.
            if (convertView == null) {
                holder = new ViewHolder();
                if (selectable) {
                    convertView = getInflater().inflate(R.layout.select_list_item, parent, false);
                    holder.checkbox = (ButtonDrawableCenterCheckbox) convertView.findViewById(R.id.checkbox);
                    holder.title = (TextView) convertView.findViewById(R.id.text);
                } else {
                    convertView = getInflater().inflate(R.layout.pref_item_a, parent, false);
                    holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                    holder.title = (TextView) convertView.findViewById(R.id.key);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ClientAgent ca = getItem(position);
            holder.title.setText(ca.getContent());

            if (selectable) {
                bindCheckbox(ca, holder.checkbox);
            } else {
                // Group id 0 hides the arrow; onItemClick ignores taps on those rows.
                if (ca.getGroupId() == 0) {
                    holder.arrow.setVisibility(View.GONE);
                } else {
                    holder.arrow.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        public void bindCheckbox(ClientAgent message, ButtonDrawableCenterCheckbox checkbox) {
            // A row is checked when its entry's id is in the selection list; an empty list leaves
            // every box unchecked.
            checkbox.setChecked(Utility.isNotEmpty(messages)
                    && indexOfMessage(message.getId()) > -1);
        }

        public void setData(List<ClientAgent> messageList) {
            messages = messageList;
        }

        public static class ViewHolder {
            public ButtonDrawableCenterCheckbox checkbox;
            public TextView title;
            public ImageView arrow;
        }
    }
}
