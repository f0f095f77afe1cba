/*
 * Takes a host fragment through picking an image and uploading it. pick asks PermissionHelper for
 * the image-read permission. The host passes the grant to onPermissionsGranted, which opens a
 * content chooser from the fragment; the host passes that result to onActivityResult, which hands
 * the chosen content URI to onAvatarLoading. The host then calls upload, whose server reply, or an
 * empty one on read failure, reaches onResponse and ends in onAvatarUploaded. release stops the
 * chain by dropping the fragment and listener.
 */
package cn.soldalix.groups.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.http.IRetrofitEngineProxy;
import cn.soldalix.groups.logic.api.FileServer;
import cn.soldalix.groups.logic.transport.UrlBuilder;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.ui.base.BaseFragment;

/**
 * 选择并上传头像：申请读图权限，从相册选图（请求码 7001），界面在 onAvatarLoading 中调用 upload，
 * 上传完成后 onAvatarUploaded 得到图片地址（失败时为 null）。权限结果由界面转交 onPermissionsGranted。
 */
public class AvatarPicker implements Response.ResponseListener {

    public static final int REQUEST_PICK = 7001;

    private final Activity activity;
    /**
     * Not final because release sets it to null; every use of it copes with null.
     */
    private Fragment fragment;
    private AvatarPickerListener listener;

    public AvatarPicker(Activity activity, Fragment fragment, AvatarPickerListener listener, PermissionListener permissionListener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    private static String imagePermission() {
        // API 33 and later grant image reads through READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public void pick() {
        if (fragment != null) {
            PermissionHelper.getInstance().request(fragment, imagePermission());
        }
    }

    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        if (fragment != null && permissions.contains(imagePermission())) {
            // Started from the fragment, not the activity, so the result reaches the fragment's
            // onActivityResult, which must forward it here.
            fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                && listener != null) {
            // The URI string passed here is what upload later parses back with Uri.parse.
            listener.onAvatarLoading(this, data.getData().toString());
        }
    }

    /**
     * 上传图片，进度框显示在界面上，由界面在 onAvatarUploaded 中关闭
     */
    public void upload(String path, int msgRes, boolean cancelable) {
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).showProgressRes(msgRes, cancelable);
        }
        Uri uri = Uri.parse(path);
        Map<String, String> file = new HashMap<>();
        // The whole image is read into memory and sent as one Base64 string without line breaks,
        // under the keys name and data.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            file.put("name", uri.getLastPathSegment());
            file.put("data", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        } catch (IOException | RuntimeException e) {
            Logger.error("AvatarPicker", "read " + path + " error", e);
            // A read failure still ends in onResponse with null data, so the listener gets a null
            // url and can close the progress dialog.
            onResponse(new Response(new Request(), null));
            return;
        }
        IRetrofitEngineProxy engine = MGApp.getRetrofitEngineProxy(activity);
        FileServer server = engine.createHttpServer(UrlBuilder.getBaseUrl(), MGApp.getBaseUrl(activity), FileServer.class);
        engine.enqueue(server.upload(file), activity, new Request(), this, null);
    }

    @Override
    public void onResponse(Response response) {
        Object data = response.getData();
        // A url is returned only for an UploadResult whose code is 1; any other data gives null.
        String url = data instanceof FileServer.UploadResult && ((FileServer.UploadResult) data).getCode() == 1
                ? ((FileServer.UploadResult) data).getUrl() : null;
        if (listener != null) {
            listener.onAvatarUploaded(this, url, response);
        }
    }

    public void release() {
        fragment = null;
        listener = null;
    }

    public interface AvatarPickerListener {
        void onAvatarLoading(AvatarPicker picker, String path);

        void onAvatarUploaded(AvatarPicker picker, String url, Response response);
    }

    /** 界面收到权限结果后交给 onPermissionsGranted */
    public interface PermissionListener extends PermissionHelper.PermissionListener {
    }
}
