/*
 * Uploads a set of local files at once and reports once all replies are in. Each entry is read,
 * Base64-encoded and enqueued with a Request that carries its map key. onResponse files each reply
 * under that key and counts down pending. On the last reply it calls onSuccess with every result,
 * or onFailure if any upload failed.
 */
package cn.soldalix.groups.utils;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.http.IRetrofitEngineProxy;
import cn.soldalix.groups.logic.api.FileServer;
import cn.soldalix.groups.logic.transport.UrlBuilder;
import cn.soldalix.groups.logic.transport.data.UploadData;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.ui.base.BaseFragment;

/**
 * 上传本地文件（如问卷中的图片）：创建时即开始，全部上传后把 本地路径 -> 上传后的文件 交给回调；
 * 任一失败时回调 onFailure。界面已关闭时不回调。
 */
public class FileUploader implements Response.ResponseListener {

    private final BaseFragment fragment;
    private final UploadCallback callback;
    private final HashMap<String, UploadData.UploadedFile> results = new HashMap<>();
    /**
     * Counts the replies still awaited. It is set to the full count before any upload starts, so
     * an early failure cannot bring it to 0.
     */
    private int pending;
    /**
     * Once true it stays true: a single failure turns the final callback into onFailure, and the
     * collected results are not passed on.
     */
    private boolean failed;

    /**
     * @param localPaths 键为本地路径，值为要上传的文件
     */
    public FileUploader(Context context, BaseFragment fragment, HashMap<String, String> localPaths, UploadCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
        IRetrofitEngineProxy engine = MGApp.getRetrofitEngineProxy(context);
        FileServer server = engine.createHttpServer(UrlBuilder.getBaseUrl(), MGApp.getBaseUrl(context), FileServer.class);
        pending = localPaths.size();
        for (Map.Entry<String, String> e : localPaths.entrySet()) {
            File file = new File(e.getValue());
            Map<String, String> body = new HashMap<>();
            body.put("name", file.getName());
            try {
                body.put("data", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
            } catch (IOException | RuntimeException ex) {
                Logger.error("FileUploader", "read " + file + " error", ex);
                // A file that cannot be read counts as a failed reply at once; if no file can be
                // read, onFailure may run before the constructor returns.
                onResponse(new Response(request(e.getKey()), null));
                continue;
            }
            engine.enqueue(server.upload(body), context, request(e.getKey()), this, null);
        }
    }

    private static Request request(String path) {
        Request request = new Request();
        request.setData(path);
        return request;
    }

    @Override
    public void onResponse(Response response) {
        Object data = response.getData();
        if (data instanceof FileServer.UploadResult && ((FileServer.UploadResult) data).getCode() == 1) {
            FileServer.UploadResult result = (FileServer.UploadResult) data;
            // The map key travels in the Request data and comes back through getRequestInfo.
            results.put((String) response.getRequestInfo().getData(),
                    new UploadData.UploadedFile(result.getUrl(), result.getFileId()));
        } else {
            failed = true;
        }
        // With an empty map, pending starts at 0 and is never counted down to 0 again, so no
        // callback is made; a fragment that is no longer added also gets none.
        if (--pending == 0 && fragment.isAdded()) {
            if (failed) {
                callback.onFailure();
            } else {
                callback.onSuccess(results);
            }
        }
    }

    public interface UploadCallback {
        void onSuccess(HashMap<String, UploadData.UploadedFile> files);

        void onFailure();
    }
}
