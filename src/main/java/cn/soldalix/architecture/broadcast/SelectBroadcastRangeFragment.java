/*
 * Shows a multi-choice list of broadcast places and returns the check state of every entry as
 * JSON. The list comes either from the json_string argument (a previous selection passed back in)
 * or, when that is empty, from server request 10760 made through PlaceReserveManager. A server
 * list gets an extra "select all" entry with id 0 at index 0. The adapter reads names and check
 * flags through the getDisplayText and isSelected callbacks, and onItemClick toggles the flags
 * while keeping entry 0 consistent. The title-bar OK button then serializes the whole list as the
 * "json" result.
 */
package cn.soldalix.architecture.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.PlaceReserveManager;
import cn.soldalix.groups.logic.transport.data.RangeListResponse;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.adapter.SelectableAdapter;
import cn.soldalix.groups.ui.fragment.BaseListFragment;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.JsonUtils2;

import java.util.List;

@FragmentName("SelectBroadcastRangeFragment")
public class SelectBroadcastRangeFragment extends BaseListFragment implements SelectableAdapter.Callback {

    private SelectableAdapter<RangeListResponse.RangeItem> adapter;
    private List<RangeListResponse.RangeItem> ranges;
    private String groupNumber;

    /**
     * onCreate reads both extras back; a null json means no earlier selection is available.
     */
    public static Intent newIntent(Context context, String groupNumber, String json) {
        Intent intent = NormalActivity.createIntent(context, SelectBroadcastRangeFragment.class);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("json_string", json);
        return intent;
    }

    /**
     * The adapter is created once and given the same list object, so flags toggled in ranges show
     * up after notifyDataSetChanged.
     */
    private void refreshAdapter() {
        // 检查条目是否存在
        if (Utility.isEmpty(ranges)) {
            return;
        }

        if (adapter == null) {
            adapter = new SelectableAdapter<>(getActivity(), R.layout.select_list_item, false);
            adapter.setCallback(this);
            adapter.setMultiChoice(true);
            adapter.setData(ranges);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(ranges);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public CharSequence getDisplayText(Object item) {
        return getItemText((RangeListResponse.RangeItem) item);
    }


    /**
     * A response code other than 1, or missing data, shows an error. An empty place list leaves
     * the screen without an adapter.
     */
    @Override
    public void onResponse(Response response) {
        if (!isAdded()) {
            return;
        }
        switch (response.getRequestInfo().getRequestId()) {
            case 10760:
                RangeListResponse data = (RangeListResponse) response.getData();
                if (data == null || data.getCode() != 1) {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                    return;
                }
                ranges = data.getRanges();
                if (Utility.isNotEmpty(ranges)) {
                    // The id-0 entry must be first, because onItemClick treats index 0 as "select
                    // all" and the publishing screen skips id 0 when counting places.
                    ranges.add(0, new RangeListResponse.RangeItem(0, getString(R.string.select_all)));
                    refreshAdapter();
                }
                break;
            default:
                super.onResponse(response);
                break;
        }
    }

    public boolean isItemChecked(RangeListResponse.RangeItem item) {
        return item.isChecked;
    }

    @Override
    protected int getTitleRes() {
        return R.string.select_broadcast_range;
    }

    public CharSequence getItemText(RangeListResponse.RangeItem item) {
        return item.getName();
    }

    @Override
    public boolean isSelected(Object item) {
        return isItemChecked((RangeListResponse.RangeItem) item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
        // A list passed in already contains the id-0 entry, so no request is made; otherwise the
        // places are loaded and onResponse fills the list.
        if (Utility.isNotEmpty(ranges)) {
            refreshAdapter();
        } else {
            PlaceReserveManager vboxManager = new PlaceReserveManager(getActivity().getApplicationContext());
            vboxManager.getVBoxPlaces(groupNumber, new WeakRefResponseListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        // At least one entry must be checked; entry 0 is only checked when every place is. The
        // whole list, including entry 0, is returned.
        if (v.getId() == R.id.title_right_img_btn) {
            if (Utility.isEmpty(ranges)) {
                showToast(getString(R.string.select_range_hint));
                return;
            }
            boolean hasSelected = false;
            for (RangeListResponse.RangeItem range : ranges) {
                if (range.isChecked) {
                    hasSelected = true;
                    break;
                }
            }
            if (!hasSelected) {
                showToast(getString(R.string.select_range_hint));
                return;
            }
            Intent intent = new Intent();
            String json = JsonUtils2.getGson().toJson(ranges);
            intent.putExtra("json", json);
            finishWithResult(intent);
        }
        // The base handler is also called for the OK button, after the result has been set.
        super.onClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            groupNumber = args.getString("group_number");
            String json = args.getString("json_string");
            if (StringUtils.isNotEmpty(json)) {
                ranges = Utility.parseList(json, RangeListResponse.RangeItem.class);
            }
        }
    }

    /**
     * The list position doubles as the index into ranges, because the adapter holds that same
     * list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RangeListResponse.RangeItem range = (RangeListResponse.RangeItem) getAdapterView().getItemAtPosition(position);
        if (range == null || Utility.isEmpty(ranges)) {
            return;
        }

        // Relies on index 0 being the select-all entry added in onResponse or carried in the
        // passed JSON.
        RangeListResponse.RangeItem all = ranges.get(0);
        if (all == null) {
            return;
        }
        boolean checked = !range.isChecked;

        // Example with entries [all, A, B], where B is checked: tapping A checks it, the loop
        // finds nothing unchecked, and "all" becomes checked with the un-select label. Tapping A
        // again unchecks both A and "all" and restores the select label.
        if (position != 0) {
            ranges.get(position).isChecked = checked;
            if (!checked && all.isChecked) {
                all.isChecked = false;
                all.setName(getString(R.string.select_all));
            }

            //计算是否全部选中
            boolean hasUnchecked = false;
            for (int i = 1; i < ranges.size(); i++) {
                range = ranges.get(i);
                if (!range.isChecked) {
                    hasUnchecked = true;
                    break;
                }
            }
            if (!hasUnchecked) {
                all.isChecked = true;
                all.setName(getString(R.string.un_select_all));
            }
        } else {
            // Tapping entry 0 applies its new state to every entry, itself included, and swaps its
            // label to match.
            all.setName(checked ? getString(R.string.un_select_all) : getString(R.string.select_all));
            //全选或反选
            for (int i = 0; i < ranges.size(); i++) {
                range = ranges.get(i);
                range.isChecked = checked;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);
    }
}
