/*
 * Opens a web page in a screen with a title bar. newIntent builds the intent with the "title" and
 * "url" extras, and the static helpers add further extras to that same intent, so they must be
 * called before it is started. onCreate reads back the title, the URL and the "javascript" flag.
 * It wires the left title button to close the screen and places a new WebView in the layout's
 * content frame.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;

public class ViewWebPage extends MGBaseFragmentActivity {

    /**
     * 以 title 为标题打开网页 url
     */
    public static Intent newIntent(Context context, String title, String url) {
        return new Intent(context, ViewWebPage.class).putExtra("title", title).putExtra("url", url);
    }

    /** 课表页面 */
    public static void setScheduleMode(Intent intent) {
        intent.putExtra("schedule_mode", true);
    }

    /**
     * Like the other setters here, this only writes an extra onto the given intent; a second call
     * with the same key overwrites the first.
     */
    public static void setStudentId(Intent intent, String studentId) {
        intent.putExtra("student_id", studentId);
    }

    public static void setYear(Intent intent, String year) {
        intent.putExtra("year", year);
    }

    public static void setShareEnabled(Intent intent, boolean enabled) {
        intent.putExtra("share_enabled", enabled);
    }

    /**
     * 页面需要运行脚本（如审核页面）
     */
    public static void configureIntent(Intent intent) {
        intent.putExtra("javascript", true);
    }

    /**
     * 网页所属的群与应用代码
     */
    public static void putGroupInfo(Intent intent, String groupId, String groupNumber, String groupName, String groupType,
                                    String code) {
        // The code argument travels under the "message_type" key.
        intent.putExtra("group_id", groupId).putExtra("group_number", groupNumber).putExtra("group_name", groupName)
                .putExtra("group_type", groupType).putExtra("message_type", code);
    }

    /** 是否显示网页的菜单 */
    public static void putOption(Intent intent, boolean showOption) {
        intent.putExtra("show_option", showOption);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_frame);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.title_left_img_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView web = new WebView(this);
        // JavaScript stays off unless configureIntent set the extra; every other intent gets the
        // default false.
        web.getSettings().setJavaScriptEnabled(getIntent().getBooleanExtra("javascript", false));
        ((FrameLayout) findViewById(R.id.content_frame)).addView(web);
        String url = getIntent().getStringExtra("url");
        // Without a url the WebView stays blank.
        if (url != null) {
            web.loadUrl(url);
        }
    }
}
