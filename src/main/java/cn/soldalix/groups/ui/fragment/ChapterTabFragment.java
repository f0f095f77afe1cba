/*
 * Shows a list of chapters for the id held in mVersionId, first from a locally cached response and
 * then from a server request whose successful reply replaces it. onResume keeps loading until a
 * successful reply sets mDataLoaded, and updateVersion reloads when the id changes. A local
 * broadcast on the refresh action also reloads while the receiver is registered. Tapping a chapter
 * opens ResourceLibMessage when mMessageType is "1072", and SelectPraxisList otherwise. Successful
 * results of the for-result launches are forwarded to the host activity, which must be a
 * ChapterChooseMainTab. When mType or mVersionId is already set by the time onCreate runs, the
 * argument values are not read for them.
 */
package cn.soldalix.groups.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.ContractSyncRequest;
import cn.soldalix.groups.logic.transport.data.ChapterListResponse;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.ChapterChooseMainTab;
import cn.soldalix.groups.ui.ResourceLibMessage;
import cn.soldalix.groups.ui.SelectPraxisList;
import cn.soldalix.groups.ui.adapter.ChapterAdapter;
import cn.soldalix.groups.ui.base.BaseFragment;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节列表
 */
@FragmentName("ChapterTabFragment")
public class ChapterTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    protected ChapterAdapter mAdapter;

    /** 选中的资源 */
    protected ArrayList<String> mSelectedIds;
    /** 版本ID */
    protected String mVersionId;
    /** 科目ID */
    protected String mSubjectId;
    /** 类型 */
    protected String mType;
    /** 群号 */
    protected String mGroupNumber;
    /** 消息类型 */
    protected String mMessageType;
    protected String mParentId;
    protected String mParentType;

    /**
     * Read from the arguments only when onCreate finds no version id; when true, chapters open
     * ResourceLibMessage in select mode and wait for a result.
     */
    protected boolean mIsSelectedMode = false;

    /**
     * Set only by a successful server reply (code 1), never by a cache hit, so onResume keeps
     * requesting until one arrives; nothing here resets it.
     */
    public boolean mDataLoaded = false;
    private ListView mListView;


    @Override
    @Nullable
	protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), parent, false);
    }

    @Override
    protected void handleResponse(Response response) {
        // Replies can arrive after the fragment is detached; they are dropped then.
        if (!isAdded()) {
            return;
        }
        // Both 1281 and 1286 carry a ChapterListResponse. Code 1 means success; any other code or
        // a missing body shows the error and leaves the current list as it is.
        switch (response.getRequestInfo().getRequestId()) {
            case 1281:
            case 1286:
                final ChapterListResponse result = (ChapterListResponse)response.getData();
                if (result != null && result.getCode() == 1) {
                    mDataLoaded = true;
                    showChapters(result.getChapters());
                } else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
                break;
            default:
                super.handleResponse(response);
                break;
        }
    }

    public void updateVersion(String versionId, String subjectId) {
        // Ignored when the id is unchanged. When the fragment is not attached only the fields
        // change, and onResume loads them if no successful reply has come yet.
        if (!StringUtils.isEqual(versionId, mVersionId)) {
            mVersionId = versionId;
            mSubjectId = subjectId;
            if (isAdded()) {
                loadData(mVersionId, mSubjectId);
            }
        }
    }

    public void showChapters(List<ChapterListResponse.ChapterItem> chapters) {
        // The adapter is created lazily, so chapters can be handed over even before onViewCreated
        // attaches it to the list.
        ChapterAdapter adapter = getAdapter();
        adapter.setData(chapters);
        adapter.setShowAll(isShowAll());
        adapter.notifyDataSetChanged();
    }

    protected ChapterAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new ChapterAdapter(getActivity());
            mAdapter.setShowArrow(true);
        }
        return mAdapter;
    }

    protected void loadData(final String versionId, String subjectId) {
        // Does nothing while mVersionId is empty. The cache is keyed by user, mType and
        // mVersionId, while the request uses the versionId argument; every caller here passes
        // mVersionId, so the two match.
        if (!StringUtils.isEmpty(mVersionId)) {
            String userId = getUserId();
            String cacheKey = ContractSyncRequest.buildCacheKey(userId, null, null, null, mType, mVersionId, null, null);
            ChapterListResponse response = Utility.loadCache(getActivity(), userId, cacheKey, ChapterListResponse.class);
            if (response != null && response.getCode() == 1) {
                showChapters(response.getChapters());
            } else {
                // A missing cache, or one whose code is not 1, passes null to the adapter instead
                // of leaving the previous version's chapters on screen until the reply arrives.
                showChapters(null);
            }

            // 请求服务端
            initHandler();
            // isShowAll goes both into this request and into the adapter in showChapters, so an
            // override in a subclass changes fetching and display together.
            new ContractSyncRequest(getActivity()).requestChapterList(getUserId(), versionId, 0L, isShowAll(), mType, true, new WeakRefResponseListener(this));
        }
    }

    protected int getLayoutRes() {
        return R.layout.list_view;
    }

    protected void forwardToActivity(Intent data) {
        // The host must be a ChapterChooseMainTab, since any other activity makes the cast throw
        // ClassCastException; a detached fragment with no activity is simply skipped.
        ChapterChooseMainTab activity = (ChapterChooseMainTab) getActivity();
        if (activity != null) {
            activity.onChapterResult(data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }

        // OK results for the two launch codes go to the host; OK results with any other code are
        // dropped, and non-OK results go to super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 40961:
                case 45056:
                    forwardToActivity(data);
                    break;
                default:
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected boolean isShowAll() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // mSelectedIds stays null when the key is absent, and is passed on as it is to
        // SelectPraxisList.
        if (args.containsKey("selected_ids_in")) {
            mSelectedIds = args.getStringArrayList("selected_ids_in");
        }
        mSubjectId = args.getString("subject_id");
        // A type already set before onCreate wins over the argument.
        if (StringUtils.isEmpty(mType)) {
            mType = args.getString("type");
        }
        mGroupNumber = args.getString("group_number");

        if (args.containsKey("message_type")) {
            mMessageType = args.getString("message_type");
        }

        // 版本ID尚未设置时, 从参数中读取并注册刷新广播
        if (StringUtils.isEmpty(mVersionId)) {
            if (args.containsKey("is_selected")) {
                mIsSelectedMode = args.getBoolean("is_selected", false);
            }
            mVersionId = args.getString("version_id");

            if (args.containsKey("parent_id")) {
                mParentId = args.getString("parent_id");
            }
            if (args.containsKey("parent_type")) {
                mParentType = args.getString("parent_type");
            }
            // Does nothing if a receiver already exists. It is unregistered in onDestroy.
            registerRefreshReceiver();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.list);

        UIAction.setupListView(mListView, getActivity(), null);
        mListView.setAdapter(getAdapter());
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRefreshReceiver();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent instanceof ListView) {
            // 跳过头部
            if (position - ((ListView) parent).getHeaderViewsCount() < 0) {
                return;
            }
        }

        ChapterListResponse.ChapterItem chapterItem = (ChapterListResponse.ChapterItem)parent.getItemAtPosition(position);
        // Items without an id are ignored.
        if (chapterItem != null && chapterItem.getId() != null) {
            //如果是资源库
            if ("1072".equals(mMessageType)) {
                Intent intent = ResourceLibMessage.newIntent(getActivity(), String.valueOf(chapterItem.getId()), chapterItem.getName(), mType);
                if (!StringUtils.isEmpty(mGroupNumber)) {
                    ResourceLibMessage.setGroupNumber(intent, mGroupNumber);
                }
                // In select mode the result comes back under 45056. Otherwise the screen opens
                // without a result, and the parent is attached only when both its id and type are
                // set.
                if (mIsSelectedMode) {
                    ResourceLibMessage.setSelectMode(intent, true);
                    startActivityForResult(intent, 45056);
                } else {
                    if (!StringUtils.isEmpty(mParentId) && !StringUtils.isEmpty(mParentType)) {
                        ResourceLibMessage.setParent(intent, mParentId, mParentType);
                    }
                    startActivity(intent);
                }
            } else {
                // Every other message type opens SelectPraxisList with the ids selected so far;
                // its result comes back under 40961.
                Intent intent = SelectPraxisList.newIntent(getActivity(), String.valueOf(chapterItem.getId()), chapterItem.getName(), mGroupNumber, mSelectedIds);
                SelectPraxisList.setType(intent, mType);
                startActivityForResult(intent, 40961);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries on every resume until a successful reply, because a cache-only load leaves the
        // flag false.
        if (!mDataLoaded) {
            loadData(mVersionId, mSubjectId);
        }
    }

    /**
     * Reads the fragment's current version and subject at delivery time; broadcasts received after
     * detachment are ignored.
     */
    public class ResourceBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (!isAdded()) {
                return;
            }
            if ("cn.mischool.hb.qdmy.action.REFRESH_RESOURCE_LIST".equals(intent.getAction())) {
                loadData(mVersionId, mSubjectId);
            }
        }
    }

    private ResourceBroadcast mReceiver;
    private void registerRefreshReceiver() {
        // At most one receiver exists per fragment. It is registered with LocalBroadcastManager,
        // so only broadcasts sent through that manager in this process reach it.
        if (mReceiver == null) {
            mReceiver = new ResourceBroadcast();
            IntentFilter filter = new IntentFilter("cn.mischool.hb.qdmy.action.REFRESH_RESOURCE_LIST");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
        }
    }

    private void unregisterRefreshReceiver() {
        // Called from onDestroy; it does nothing when onCreate never registered a receiver because
        // a version id was already set.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        }
    }
}
