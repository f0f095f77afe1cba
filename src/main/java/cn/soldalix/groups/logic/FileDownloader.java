/*
 * Downloads a URL to a file on OkHttp's background thread and reports the outcome as a
 * DownloadResult on the main thread. download can first report STATUS_DOWNLOADING synchronously.
 * It then writes the body to a ".part" file and renames it into place, so savePath never holds a
 * half-written file. Every result shares the same Request, with id 769 and the caller's tag, and
 * the caller's DownloadRequest.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.utils.Logger;
import okhttp3.Call;
import okhttp3.Callback;

/**
 * 文件下载：下载到指定路径，结束后在主线程以 DownloadResult（请求id 769）通知
 */
public class FileDownloader {

    public static final int REQUEST_ID = 769;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_FAILED = 3;

    private final Context context;

    private FileDownloader(Context context) {
        // Holding the application context keeps pending downloads from keeping an Activity alive.
        this.context = context.getApplicationContext();
    }

    public static FileDownloader from(Context context) {
        // Returns a new instance on every call; instances share no state.
        return new FileDownloader(context);
    }

    /**
     * @param progressListener 开始下载时收到 STATUS_DOWNLOADING，可为null
     * @param tag 放在结果的请求数据中，可为null
     */
    public void download(final DownloadRequest request, Response.ResponseListener progressListener, Object tag,
                         final Response.ResponseListener listener) {
        final Request info = new Request();
        info.setRequestId(REQUEST_ID);
        info.setData(tag);
        if (progressListener != null) {
            // Runs on the caller's thread, before the HTTP call is queued.
            progressListener.onResponse(new DownloadResult(info, request, STATUS_DOWNLOADING));
        }
        okhttp3.Request http = new okhttp3.Request.Builder().url(request.url).build();
        MGApp.getHttpClient(context).newCall(http).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
                // A network failure or cancellation reports STATUS_FAILED without touching any
                // files.
                finish(STATUS_FAILED);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // Starts as failed, so a non-2xx reply, an IO error or a failed rename all end in
                // STATUS_FAILED. Only a completed rename sets STATUS_DONE.
                int status = STATUS_FAILED;
                File file = new File(request.savePath);
                File part = new File(request.savePath + ".part");
                // try-with-resources closes the response and the body stream on every path,
                // including non-2xx replies.
                try (okhttp3.Response r = response; InputStream in = r.body().byteStream()) {
                    if (r.isSuccessful()) {
                        // The output stream is closed before the rename, so all bytes are flushed
                        // to the part file first.
                        try (OutputStream out = new FileOutputStream(part)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        if (part.renameTo(file)) {
                            status = STATUS_DONE;
                        }
                    }
                } catch (java.io.IOException e) {
                    Logger.error("FileDownloader", "download error", e);
                }
                // After a successful rename the part file no longer exists and this does nothing;
                // on any other path it removes the leftover file.
                part.delete();
                finish(status);
            }

            private void finish(final int status) {
                // Posting moves delivery to the main thread; a null listener just drops the
                // result.
                MGApp.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResponse(new DownloadResult(info, request, status));
                        }
                    }
                });
            }
        });
    }

    /**
     * url and savePath must both be set before passing this to download.
     */
    public static class DownloadRequest {
        private String url;
        private String savePath;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public String getSavePath() {
            return savePath;
        }
    }

    /**
     * 下载结果，数据为 DownloadRequest
     */
    public static class DownloadResult extends Response {
        private final int status;

        public DownloadResult(Request request, DownloadRequest data, int status) {
            super(request, data);
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
