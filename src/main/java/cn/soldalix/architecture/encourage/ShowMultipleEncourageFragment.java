/*
 * Shows a read-only list of encourage entries parsed from the "text" argument, grouped under
 * headers by group name. onCreate reads the text and finishes the screen when it is empty.
 * onActivityCreated parses it, and showGroupedItems flattens the groups into rows, placing a
 * header item that has only a group name before each group's entries. The adapter tells headers
 * from entries by that shape and inflates a different layout for each.
 */
package cn.soldalix.architecture.encourage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.UserInfo;
import cn.soldalix.groups.logic.transport.data.EncourageData;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.adapter.ArrayAdapterBase;
import cn.soldalix.groups.ui.adapter.ViewHolderBase;
import cn.soldalix.groups.ui.fragment.BaseListFragment;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;
import cn.soldalix.groups.utils.ImageLoader2;
import cn.soldalix.groups.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示批量发布的点赞对象。
 *
 */
@FragmentName("ShowMultipleEncourageFragment")
public class ShowMultipleEncourageFragment  extends BaseListFragment {

	/**
	 * Holds the raw JSON of the entries; onActivityCreated parses it.
	 */
	private String text;

    public static Intent newIntent(Context context, String text) {
        Intent intent = NormalActivity.createIntent(context, ShowMultipleEncourageFragment.class);
        intent.putExtra("text", text);
        return intent;
    }

    private class EncourageAdapter extends ArrayAdapterBase<EncourageData.Item> {

        public EncourageAdapter(Context context) {
            super(context);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            EncourageViewHolder holder;
            EncourageData.Item item = getItem(position);
            // The view type decides which layout a recycled convertView was inflated with, so its
            // holder matches the branch taken.
            switch (getItemViewType(position)) {
                case 1:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_section_item, parent, false);
                        convertView.setTag(new EncourageViewHolder(convertView));
                    }
                    holder = (EncourageViewHolder) convertView.getTag();
                    holder.setText(R.id.section_title, StringUtils.nullToEmpty(item.getGroupName()));
                    break;
                default:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.encourage_item_margin, parent, false);
                        convertView.setTag(new EncourageViewHolder(convertView));
                    }
                    holder = (EncourageViewHolder) convertView.getTag();
                    View bg = holder.getView(R.id.bg);
                    holder.setText(R.id.name, StringUtils.nullToEmpty(item.getName()));
                    holder.setText(R.id.value, StringUtils.nullToEmpty(item.getValue()));

                    String url = item.getIconUrl();
                    ImageView iconView = (ImageView) holder.getView(R.id.icon_encourage);
                    ImageLoader2.display(iconView, url);

                    TextView valueView = (TextView) holder.getView(R.id.value);
                    Resources resources = getResources();
                    // Empty values, or values longer than 6 characters, use the smaller ts_26
                    // size. For example, "+12" gets ts_28 and "1234567" gets ts_26.
                    if (StringUtils.isEmpty(item.getValue()) || item.getValue().length() > 6) {
                        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.ts_26));
                    } else {
                        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.ts_28));
                    }
                    // A value starting with "-" gets the red background and warning color.
                    // Otherwise the user's theme color is used when one is set, with link_text as
                    // the fallback.
                    if (!StringUtils.isEmpty(item.getValue()) && item.getValue().startsWith("-")) {
                        bg.setBackgroundResource(R.drawable.bg_red_radius);
                        valueView.setTextColor(getResources().getColor(R.color.text_warn));
                    } else {
                        bg.setBackgroundResource(R.drawable.bg_radius);
                        int defaultColor = getContext().getResources().getColor(R.color.link_text);
                        UserInfo userInfo = UserInfo.getCurrent();
                        if (userInfo != null && !StringUtils.isEmpty(userInfo.getThemeColor())) {
                            defaultColor = userInfo.getThemeColorValue(getContext());
                        }
                        valueView.setTextColor(defaultColor);
                    }
                    break;
            }
            return convertView;
        }

        /**
         * A row is a header when it has a group name but no name, which is the shape of the items
         * built in showGroupedItems.
         */
        @Override
        public int getItemViewType(int position) {
            EncourageData.Item item = getItem(position);

            //节标头
            if (!StringUtils.isEmpty(item.getGroupName()) && StringUtils.isEmpty(item.getName())) {
                return 1;
            } else {
                return 2;
            }
        }

        /**
         * ListView needs each view type to be below this count, so returning 3 is what makes type
         * 2 valid; type 0 is never produced.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

    }

    private class EncourageViewHolder extends ViewHolderBase {

        public EncourageViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UIAction.setTitle(this, R.string.show_multi_title);
        getView().findViewById(R.id.window).setBackgroundColor(getResources().getColor(R.color.white));
        // Only a non-empty parsed list is grouped; otherwise the list stays without an adapter.
        List<EncourageData.Item> items = EncourageData.Item.fromJson(text).getItems();
        if (Utility.isNotEmpty(items)) {
            showGroupedItems(items);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        text = args.getString("text");
        if (StringUtils.isEmpty(text)) {
            finishSelf();
        }
    }


    //显示按照 group name 分组展示
    private void showGroupedItems(List<EncourageData.Item> items) {
        Map<String, List<EncourageData.Item>> map = new LinkedHashMap<>();
        for (EncourageData.Item item : items) {
            String name = item.getGroupName();
            if (StringUtils.isEmpty(name)) {
                continue;
            }
            List<EncourageData.Item> localItems = map.get(name);
            if (localItems == null) {
                localItems = new ArrayList<>();
            }
            localItems.add(item);
            // A name is stored only on its first occurrence; later items are appended to that same
            // list instance.
            if (!map.containsKey(name)) {
                map.put(name, localItems);
            }
        }
        // When no entry has a group name, nothing is shown.
        if (Utility.isEmptyMap(map)) {
            return;
        }
        List<EncourageData.Item> rows = new ArrayList<>();
        for (Map.Entry<String, List<EncourageData.Item>> e : map.entrySet()) {
            String groupName = e.getKey();
            EncourageData.Item section = new EncourageData.Item();
            section.setGroupName(groupName);
            rows.add(section);
            rows.addAll(e.getValue());
        }
        EncourageAdapter adapter = new EncourageAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.setItems(rows);
        // Clearing the map does not affect rows, because the entries were already added into rows.
        map.clear();
    }
}
