/*
 * Hosts the chapter chooser. onCreate shows a titled frame and adds a ChapterTabFragment built
 * from the launching intent's extras. The fragment ends the flow by calling onChapterResult, which
 * passes the intent back with RESULT_OK and closes the screen.
 */
package cn.soldalix.groups.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.ChapterTabFragment;

/**
 * 选择章节：章节列表（ChapterTabFragment，以 intent 的 extras 为参数），选中的结果由 onChapterResult 返回
 */
public class ChapterChooseMainTab extends MGBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_frame);
        ((TextView) findViewById(R.id.title)).setText(R.string.screen_select_chapter);
        findViewById(R.id.title_left_img_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs only on first creation. On recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            ChapterTabFragment fragment = new ChapterTabFragment();
            // An empty Bundle is used when there are no extras, so the fragment always gets
            // non-null arguments.
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
        }
    }

    /** 章节中选中的资源或习题，原样返回给打开者 */
    public void onChapterResult(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }
}
