/*
 * A vertical container that puts the inflated title_bar layout on top and lets content added
 * through addView(View) fill the rest. Clicks on its left image button go to
 * TitleBarListener.handleBackPressed.
 */
package cn.soldalix.groups.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.mischool.hb.qdmy.R;

/**
 * 在内容上方显示标题栏的容器，返回按钮交给监听处理
 */
public class TitleBarContainer extends LinearLayout {

    public TitleBarContainer(Context context, final TitleBarListener listener) {
        super(context);
        setOrientation(VERTICAL);
        // Inflated without attaching, so its XML layout params can be reused in the add below.
        View titleBar = LayoutInflater.from(context).inflate(R.layout.title_bar, this, false);
        super.addView(titleBar, -1, titleBar.getLayoutParams());
        titleBar.findViewById(R.id.title_left_img_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it must be non-null.
                listener.handleBackPressed();
            }
        });
    }

    /**
     * The content fills the space below the title bar.
     */
    @Override
    public void addView(View child) {
        super.addView(child, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public interface TitleBarListener {
        void handleBackPressed();
    }
}
