package cn.soldalix.groups.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;

import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.logic.transport.UrlBuilder;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络图片加载：下载后在主线程显示，控件已换成别的地址时不显示
 */
public final class ImageLoader2 {

    public static void display(final ImageView view, final String url) {
        view.setTag(url);
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Request request = new Request.Builder().url(UrlBuilder.buildUrl(url)).build();
        MGApp.getHttpClient(view.getContext()).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    final Bitmap bitmap = r.isSuccessful() ? BitmapFactory.decodeStream(r.body().byteStream()) : null;
                    MGApp.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null && url.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }
}
