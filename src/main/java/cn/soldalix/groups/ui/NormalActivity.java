package cn.soldalix.groups.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PainterFragment;
import cn.soldalix.groups.ui.fragment.SignOutFragment;
import cn.soldalix.groups.ui.fragment.VideoChatFragment;
import cn.soldalix.groups.utils.BackPressGuard;

/**
 * 通用的Fragment宿主：创建Intent中指定的Fragment，并把Intent的extras作为它的参数
 */
public class NormalActivity extends MGBaseFragmentActivity {

    public static final String EXTRA_FRAGMENT_CLASS = "fragment_class";

    /**
     * Opens the given fragment; from a context that is no activity the screen starts in a new task.
     */
    public static Intent createIntent(Context context, Class<? extends Fragment> clazz) {
        Intent intent = new Intent(context, NormalActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, clazz.getName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** 电子画板 */
    public static Intent createPainterIntent(Context context, String msgId, String cid, String name) {
        return createIntent(context, PainterFragment.class).putExtra("msg_id", msgId).putExtra("cid", cid)
                .putExtra("name", name);
    }

    /** 视频课堂 */
    public static Intent createVideoChatIntent(Context context, String cid, String msgId) {
        return createIntent(context, VideoChatFragment.class).putExtra("cid", cid).putExtra("msg_id", msgId);
    }

    /** 课堂签退 */
    public static Intent createSignOutIntent(Context context, String cid, String msgId) {
        return createIntent(context, SignOutFragment.class).putExtra("cid", cid).putExtra("msg_id", msgId);
    }

    public static boolean isInNormalActivity(Fragment fragment) {
        return fragment.getActivity() instanceof NormalActivity;
    }

    /**
     * The hosted fragment gets the first chance at back.
     */
    @Override
    public void onBackPressed() {
        if (!BackPressGuard.handleBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_frame);
        findViewById(R.id.title_left_img_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras();
            Fragment fragment = Fragment.instantiate(this, args.getString(EXTRA_FRAGMENT_CLASS), args);
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
        }
    }
}
