/*
 * Shows one image full-screen. createIntent packs the image list and an index into the intent, and
 * onCreate reads them back, shows the item's default resource at once, then hands its path to
 * ImageLoader2.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.ArrayList;

import cn.soldalix.groups.logic.model.ViewImage;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.utils.ImageLoader2;

/**
 * 查看图片：显示 images 中第 index 张
 */
public class ViewImages extends MGBaseFragmentActivity {

    public static Intent createIntent(Context context, ArrayList<ViewImage> images, int index) {
        return new Intent(context, ViewImages.class).putExtra("images", images).putExtra("index", index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView view = new ImageView(this);
        setContentView(view);
        @SuppressWarnings("unchecked")
        ArrayList<ViewImage> images = (ArrayList<ViewImage>) getIntent().getSerializableExtra("images");
        int index = getIntent().getIntExtra("index", 0);
        // Nothing is shown when the list is missing or the index is not below its size; the index
        // defaults to 0.
        if (images != null && index < images.size()) {
            ViewImage image = images.get(index);
            // A zero resource id means no placeholder, so the view stays empty until the loader
            // fills it.
            if (image.getDefaultResId() != 0) {
                view.setImageResource(image.getDefaultResId());
            }
            ImageLoader2.display(view, image.getPath());
        }
    }
}
