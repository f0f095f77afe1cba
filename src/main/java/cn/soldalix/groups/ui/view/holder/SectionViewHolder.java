/*
 * Holds the title view of a section row; findViews must run on the inflated row before titleText
 * is read.
 */
package cn.soldalix.groups.ui.view.holder;

import android.view.View;
import android.widget.TextView;

import cn.soldalix.groups.R;

/**
 * 分组标题行（list_section_item）
 */
public class SectionViewHolder {
    public TextView titleText;

    public void findViews(View view) {
        titleText = view.findViewById(R.id.section_title);
    }
}
