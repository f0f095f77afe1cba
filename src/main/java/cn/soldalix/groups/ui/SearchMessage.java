/*
 * Group message search list reusing SearchFragment. newIntent serialises the arguments to JSON and
 * passes them as the single "options" extra.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;

import cn.soldalix.groups.ui.fragment.SearchFragment;

/**
 * 群消息的查询列表（文件、按名字查询等），参数同 SearchFragment
 */
public class SearchMessage extends SearchFragment {

    public static Intent newIntent(Context context, SearchFragment.ListFragmentArgs args) {
        return NormalActivity.createIntent(context, SearchMessage.class).putExtra("options", args.toJson());
    }
}
