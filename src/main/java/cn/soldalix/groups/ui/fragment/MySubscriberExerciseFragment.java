/*
 * Shows a group's subscriber exercise list, filling the adapter first from a cached ExerciseList
 * and then from a network load whose reply arrives in handleResponse. Group fields come from the
 * arguments in onCreate. onActivityCreated then builds the Handler, shows the cache, starts the
 * load and registers a local broadcast receiver whose message 1 makes handleMessage load again.
 * The title's add button opens the add screen, and tapping an item opens its detail for a result;
 * an OK from that detail closes this screen too.
 */
package cn.soldalix.groups.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.ExerciseService;
import cn.soldalix.groups.logic.transport.data.ExerciseList;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.adapter.ExerciseAdapter;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import java.util.List;

@FragmentName("MySubscriberExerciseFragment")
public class MySubscriberExerciseFragment extends BaseListFragment implements Handler.Callback {
    /**
     * Read from the arguments and passed on unchanged to the exercise detail screen.
     */
    private String messageType;

    private String groupId;

    private String groupNumber;

    private String groupName;

    private String groupType;

    /**
     * Set to "2" in onActivityCreated before both the cache key and the load use it, so the two
     * read the same practice type.
     */
    private String practiceType;

    private Handler handler;

    private UIAction.CommonReceiver receiver;

    private ExerciseAdapter adapter;

    /**
     * Creates the adapter lazily so onViewCreated and bindData share one instance, whichever of
     * them runs first.
     */
    private ExerciseAdapter getAdapter() {
        if (adapter == null) {
            adapter = new ExerciseAdapter(getActivity());
        }
        return adapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        UIAction.setTitleRightImage(view, R.drawable.ic_add, this);

        listView.setAdapter(getAdapter());
    }

    @Override
    protected int getTitleRes() {
        return R.string.subscriber_exercise;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 填充必要数据
        Bundle arg = getArguments();
        // getArguments must be non-null here; a key absent from the bundle leaves its field null.
        messageType = arg.getString("message_type");
        groupId = arg.getString("group_id");
        groupNumber = arg.getString("group_number");
        groupName = arg.getString("group_name");
        groupType = arg.getString("group_type");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created before the receiver below, which needs it to post reload messages; this fragment
        // is its callback, so messages reach handleMessage.
        handler = new Handler(this);

        String userId = getUserId();
        practiceType = "2";
        // The key is built from the user, the practice type and the group number, with the other
        // four parts null; the cached list is shown only when its code is 1, and requestData still
        // fetches fresh data afterwards.
        String key = ExerciseService.buildCacheKey(userId, practiceType, groupNumber, null, null, null, null);
        ExerciseList list = Utility.loadCache(getActivity(), userId, key, ExerciseList.class);
        if (list != null && list.getCode() == 1) {
            bindData(list);
        }
        requestData();

        // Registers once per view; onDestroyView unregisters and clears it, so a view made again
        // (as from the back stack) registers again.
        if (receiver == null) {
            int cmdCode = 1;
            String action = "cn.mischool.hb.qdmy.action.SUBSCRIBER_PRACTICE";
            receiver = new UIAction.CommonReceiver(this, handler, cmdCode, action);
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        }
    }

    private void requestData() {
        initHandler();
        ExerciseService exerciseService = new ExerciseService(getActivity().getApplicationContext());
        boolean isInHall = true;
        exerciseService.loadPractices(groupNumber, getUserId(), practiceType, isInHall, new WeakRefResponseListener(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The right title image is the add icon set in onViewCreated; any other id goes to the
        // base class.
        if (id == R.id.title_right_img_btn) {
            startActivity(NormalActivity.addSubscriberExerciseIntent(getActivity(), groupId, groupNumber, groupName, groupType));
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Positions count header views first, so with one header, position 0 is the header and is
        // ignored and the first exercise sits at position 1.
        if ((l instanceof ListView)) {
            int headerViewsCount = ((ListView) l).getHeaderViewsCount();
            if (position - headerViewsCount < 0) {
                return;
            }
        }
        ExerciseList.ExerciseItem item = (ExerciseList.ExerciseItem) l.getItemAtPosition(position);
        // getItemAtPosition takes the raw position, headers included; an item with no id is
        // ignored.
        if (item == null || item.getId() == null) {
            return;
        }

        String exerciseId = String.valueOf(item.getId());
        // Request code 2 is the case handled in onActivityResult.
        int requestCode = 2;
        startActivityForResult(NormalActivity.exerciseDetailIntent(getActivity(), groupId, groupNumber, groupName, groupType, exerciseId, item.getTitle(), messageType), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        // A non-OK result for any request goes to the base class unchanged.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {
            case 2:
                // An OK from the detail screen closes this list as well, handing an empty Intent
                // back to the screen that started it.
                finishWithResult(new Intent());
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void handleResponse(Response response) {
        if (!isAdded()) {
            return;
        }
        switch (response.getRequestInfo().getRequestId()) {
            case 8705: {
                ExerciseList list = (ExerciseList) response.getData();
                // Code 1 marks success; missing data or any other code shows the error and keeps
                // whatever the adapter already holds.
                if (list != null && list.getCode() == 1) {
                    bindData(list);
                } else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
                break;
            }
            default:
                super.handleResponse(response);
        }
    }

    /**
     * Replaces the adapter's data and redraws; used for both the cached and the fresh list, so the
     * fresh one overwrites the cached one.
     */
    private void bindData(ExerciseList list) {
        List<ExerciseList.ExerciseItem> result = list.getItems();
        ExerciseAdapter adapter = getAdapter();
        adapter.setData(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false, here and below, lets the Handler's own handleMessage run as well.
        if (!isAdded()) {
            return false;
        }
        int what = msg.what;
        switch (what) {
            // 1 is the cmdCode given to the receiver, so a SUBSCRIBER_PRACTICE broadcast reloads
            // the list.
            case 1: {
                requestData();
                break;
            }
            default: {
                break;
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public class SubscriberPracticeReceiver extends BroadcastReceiver {

        private Handler handler;
        MySubscriberExerciseFragment fragment;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (fragment.isAdded()) {
                if ("cn.mischool.hb.qdmy.action.SUBSCRIBER_PRACTICE".equals(intent.getAction())) {
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }
}
