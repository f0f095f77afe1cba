/*
 * Opens PreviewImagesFragment over a list of image paths. newIntent stores the paths as an array
 * together with the original-image flags and a maximum count, and onCreate forwards that extras
 * bundle to the fragment on first creation.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PreviewImagesFragment;
import cn.mischool.hb.qdmy.R;

import java.util.ArrayList;

public class PreviewImages extends MGBaseFragmentActivity {

    public static Intent newIntent(Context context, ArrayList<String> paths,
                                   boolean selectOriginal, boolean originalEnable, int maxCount) {
        Intent intent = new Intent(context, PreviewImages.class);
        // The list is copied into a String[] of its size, so three paths give a three-element
        // array and readers need getStringArrayExtra; a null list throws here.
        intent.putExtra("selected_paths", paths.toArray(new String[paths.size()]));
        intent.putExtra("select_original", selectOriginal);
        intent.putExtra("original_enable", originalEnable);
        intent.putExtra("max_count", maxCount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Guarded so recreation keeps the restored fragment.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, PreviewImagesFragment.newInstance(getIntent().getExtras())).commit();
        }
    }

}
