/*
 * Pages through group messages. onCreate parses the list options, onViewCreated builds the list
 * and its scroll listener, and onActivityCreated gets the MessageManager and wires the search box.
 * Every query goes through load, which sends the shared searchRequest with the current pageIndex.
 * handleResponse accepts only request id 1028 answers for that same request object, replaces the
 * rows on page 1 or appends them on later pages, and sets hasMore. The scroll listener then asks
 * for the next page once the last row becomes visible.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.MessageManager;
import cn.soldalix.groups.logic.transport.data.BaseCardResponse;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.DateUtils;
import cn.soldalix.groups.utils.JsonUtils;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

/**
 * 群消息列表（查询）的基类。参数 "options" 为 ListFragmentArgs 的 JSON（群、列表类型、消息类型）。
 * 子类准备 searchRequest（prepareRequest 补上群和类型）后用 dataLoader.loadMessages 加载第 pageIndex 页，
 * 回复（1028）显示在 listContainer 的列表中，滚到底时加载下一页。搜索框的文字作为 content 条件，仅对 acceptType 的类型。
 */
public abstract class BaseSearchFragment extends TitleBarFragment {

    /** 列表的参数 */
    public static class ListFragmentArgs {
        private String groupNumber;
        private String groupName;
        private String groupType;
        private String groupId;
        private int listType;
        private String key;
        private String type;
        private String searchType;

        public ListFragmentArgs(String groupId, String groupNumber, String groupType, String groupName) {
            this.groupNumber = groupNumber;
            this.groupName = groupName;
            this.groupType = groupType;
            this.groupId = groupId;
        }

        public void setListType(int listType) {
            this.listType = listType;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setType(String type) {
            this.type = type;
        }

        /** 查询的字段（如 "type"） */
        public void setSearchType(String searchType) {
            this.searchType = searchType;
        }

        public String getSearchType() {
            return searchType;
        }

        public String getKey() {
            return key;
        }

        public String getGroupNumber() {
            return groupNumber;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getType() {
            return type;
        }

        public String toJson() {
            return JsonUtils2.getGson().toJson(this);
        }

        public static ListFragmentArgs fromJson(String json) {
            return JsonUtils2.getInstance().fromJson(json, ListFragmentArgs.class);
        }
    }

    /** 服务器默认的每页条数 */
    private static final int PAGE_SIZE = 20;

    /**
     * Null when no options argument was given; getQueryGroup and getQueryCategory then fall back.
     */
    protected ListFragmentArgs listArgs;
    /**
     * One object is reused for every page and every search; the search box changes its content in
     * place.
     */
    protected PublishRequest searchRequest;
    protected MessageManager dataLoader;
    protected View listContainer;
    /**
     * Counts from 1. A value of 1 or less means the first page and makes handleResponse clear the
     * list.
     */
    protected int pageIndex;

    private ListView listView;
    private View searchBar;
    private ArrayAdapter<PublishRequest> adapter;
    /**
     * Set only by handleResponse and cleared before each next-page request, so one scroll burst
     * triggers at most one load.
     */
    private boolean hasMore;

    @Override
    protected int getLayoutId() {
        return R.layout.search_list;
    }

    /** 搜索框的文字是否作为这种消息的条件 */
    protected boolean acceptType(String type) {
        return true;
    }

    /** 搜索框：输入后按确定，按文字重新查询 */
    protected void setupSearchBar() {
        // searchBar is assigned in onViewCreated, so this must run after it, as onActivityCreated
        // does.
        final EditText input = (EditText) searchBar.findViewById(R.id.search_input);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Makes sure searchRequest exists before its message type is read.
                prepareRequest();
                if (acceptType(searchRequest.getMessageType())) {
                    // Blank input clears the content condition. Other text is trimmed, so "  abc "
                    // searches for "abc".
                    searchRequest.setContent(StringUtils.isBlank(input.getText().toString()) ? null : input.getText().toString().trim());
                    // A new search starts again at page 1, so the old rows are replaced.
                    pageIndex = 1;
                    load();
                }
                // Returns true for every editor action, even when acceptType rejects the type and
                // no query is sent.
                return true;
            }
        });
    }

    protected void hideSearchBar() {
        searchBar.setVisibility(View.GONE);
    }

    /** searchRequest 没有时新建，并补上群号和列表的消息类型 */
    protected void prepareRequest() {
        // Fields already set on searchRequest are kept; only a missing group number and message
        // type are filled in.
        if (searchRequest == null) {
            searchRequest = new PublishRequest();
        }
        if (searchRequest.getGroupNumber() == null) {
            searchRequest.setGroupNumber(getQueryGroup());
        }
        if (searchRequest.getMessageType() == null && listArgs != null) {
            searchRequest.setMessageType(listArgs.getType());
        }
    }

    protected String getQueryGroup() {
        // Without listArgs, the group number comes from a plain group_number argument.
        return listArgs != null ? listArgs.getGroupNumber() : getArguments().getString("group_number");
    }

    protected String getQueryCategory() {
        // A category set on the request takes priority over the list type.
        if (searchRequest != null && searchRequest.getCategory() != null) {
            return searchRequest.getCategory();
        }
        return listArgs != null ? listArgs.getType() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing options entry leave listArgs null.
        String options = getArguments() == null ? null : getArguments().getString("options");
        if (!StringUtils.isEmpty(options)) {
            listArgs = ListFragmentArgs.fromJson(options);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listArgs != null) {
            UIAction.setSubtitle(this, StringUtils.nullToEmpty(listArgs.getGroupName()));
        }
        searchBar = view.findViewById(R.id.search_bar);
        listContainer = view.findViewById(R.id.list_container);
        listView = (ListView) view.findViewById(R.id.list);
        listView.setEmptyView(view.findViewById(R.id.empty_view));
        adapter = new ArrayAdapter<PublishRequest>(getActivity(), R.layout.pref_item, new ArrayList<PublishRequest>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.pref_item, parent, false);
                PublishRequest message = getItem(position);
                ((TextView) row.findViewById(R.id.key)).setText(getItemText(message));
                Long time = message.getCreateTime();
                ((TextView) row.findViewById(R.id.value)).setText(time == null ? "" : DateUtils.formatDisplay(getActivity(), new Date(time)));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                // Fires when the last row is visible. With 20 rows, first 12 and 8 visible gives
                // 20 >= 20, so the next page loads. total > 0 keeps an empty list from triggering
                // loads.
                if (hasMore && total > 0 && first + visible >= total) {
                    // Cleared before loading because onScroll keeps firing while the bottom stays
                    // visible.
                    hasMore = false;
                    pageIndex++;
                    load();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // dataLoader and the search listener are ready before super.onActivityCreated, so a
        // subclass that loads right after calling super finds them set.
        dataLoader = MessageManager.getInstance(getActivity());
        initHandler();
        setupSearchBar();
        super.onActivityCreated(savedInstanceState);
    }

    private void load() {
        // The query group and category are worked out again on each call, so changes to listArgs
        // or the request category apply to the next page.
        dataLoader.loadMessages(searchRequest, getUserId(), pageIndex, 0, getQueryGroup(), getQueryCategory(),
                new WeakRefResponseListener(this));
    }

    /** 一行显示的文字：正文，没有时为内容中的名称，再没有时为消息类型 */
    protected String getItemText(PublishRequest message) {
        // Falls back in order: content, then a primitive name in the extension JSON, then
        // typeName, then messageType. For example, empty content with extension {"name":"Notice"}
        // shows Notice.
        if (!StringUtils.isEmpty(message.getContent())) {
            return message.getContent();
        }
        if (!StringUtils.isEmpty(message.getExtension())) {
            JsonElement e = JsonUtils.parse(message.getExtension());
            JsonElement name = e.isJsonObject() ? JsonUtils.getElement((JsonObject) e, "name") : null;
            if (name != null && name.isJsonPrimitive()) {
                return name.getAsString();
            }
        }
        return StringUtils.nullToEmpty(message.getTypeName() != null ? message.getTypeName() : message.getMessageType());
    }

    /** 显示的消息 */
    protected List<PublishRequest> getMessages() {
        List<PublishRequest> list = new ArrayList<>();
        // Builds a new list of the adapter rows in display order, so callers can change it without
        // touching the adapter.
        for (int i = 0; i < adapter.getCount(); i++) {
            list.add(adapter.getItem(i));
        }
        return list;
    }

    @Override
    protected void handleResponse(Response response) {
        if (response.getRequestInfo().getRequestId() == 1028) {
            // Compared by identity: only answers for this fragment's searchRequest object are
            // used, and other 1028 responses are dropped.
            if (response.getRequestInfo().getData() != searchRequest) {
                return;
            }
            BaseCardResponse r = (BaseCardResponse) response.getData();
            // Code 1 is the only success handled here. Any other code, or no data, shows the
            // response error and leaves the current rows and hasMore unchanged.
            if (r != null && r.getCode() == 1) {
                if (pageIndex <= 1) {
                    adapter.clear();
                }
                List<PublishRequest> messages = r.getMessages();
                if (messages != null) {
                    // A null message list adds nothing and ends paging.
                    adapter.addAll(messages);
                }
                hasMore = messages != null && messages.size() >= PAGE_SIZE;
            } else {
                UIAction.showResponseError(this, getActivity(), response, 0);
            }
        } else {
            // Other request ids are left to the base class.
            super.handleResponse(response);
        }
    }
}
