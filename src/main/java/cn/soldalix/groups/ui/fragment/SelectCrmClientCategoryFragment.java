/*
 * Picker whose options come from the server. load asks ContactRepository for one options type
 * within group_number, and the reply reaches PickerFragment.onCustomResponse. toItems then turns
 * each ChapterItem into an Item keyed by its id. buildResult adds separate id and name extras when
 * the choice is single.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.ContactRepository;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.ChapterListResponse;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;

/**
 * 选择客户分类等选项（type：52 客户分类，默认；53 级别；73 职务），选项来自服务器。
 * 返回 "text"（ChapterItem 的 JSON，多选为数组）；单选时另有 "category_id_long" 和 "category_name"。
 */
public class SelectCrmClientCategoryFragment extends PickerFragment {

    public static SelectCrmClientCategoryFragment newInstance(Bundle args) {
        SelectCrmClientCategoryFragment fragment = new SelectCrmClientCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleRes() {
        return R.string.screen_select_client_category;
    }

    @Override
    protected void load() {
        // A missing "type" argument falls back to "52".
        String type = getArguments().getString("type");
        new ContactRepository(getActivity().getApplicationContext()).loadOptions(type != null ? type : "52",
                getArguments().getString("group_number"), new WeakRefResponseListener(this));
    }

    @Override
    protected List<Item> toItems(ApiResult result) {
        List<Item> items = new ArrayList<>();
        // The reply is cast to ChapterListResponse, and a null chapter list yields no items. The
        // whole ChapterItem is kept as the value, so it is what the "text" JSON contains.
        List<ChapterListResponse.ChapterItem> chapters = ((ChapterListResponse) result).getChapters();
        for (ChapterListResponse.ChapterItem item : chapters != null ? chapters : new ArrayList<ChapterListResponse.ChapterItem>()) {
            items.add(new Item(item.getId(), item.getName(), item));
        }
        return items;
    }

    @Override
    protected Intent buildResult(List<Item> picked) {
        Intent result = super.buildResult(picked);
        // For a single choice, the id and name are read from the ChapterItem stored in the first
        // picked Item's value.
        if (!multiSelect) {
            ChapterListResponse.ChapterItem item = (ChapterListResponse.ChapterItem) picked.get(0).value;
            result.putExtra("category_id_long", item.getId()).putExtra("category_name", item.getName());
        }
        return result;
    }
}
