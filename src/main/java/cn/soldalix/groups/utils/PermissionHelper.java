/*
 * Runs runtime permission requests for fragments through one shared instance. request finds the
 * permissions not yet held, asks only for those, and remembers the fragment as listener if it
 * implements PermissionListener. The fragment's result callback must then pass the results to
 * dispatchResult. That method splits them into granted and denied lists and calls the listener.
 * showDeniedPrompt lists denied permissions in a plain dialog.
 */
package cn.soldalix.groups.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.mischool.hb.qdmy.R;

/**
 * 运行时权限的申请与结果分发
 */
public final class PermissionHelper {

    /**
     * The same code is sent with every request, so requests can't be told apart by their code.
     */
    public static final int REQUEST_CODE = 0x7f;

    private static final PermissionHelper INSTANCE = new PermissionHelper();

    /**
     * The listener of the last request; results passed to the helper go to it.
     */
    private PermissionListener listener;

    /**
     * Whether permissions already held are reported as granted at once (the default).
     */
    private boolean force = true;

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * With force, a request whose permissions are all held still reports them as granted, so the
     * caller goes on as after a grant; without it nothing is reported.
     */
    public PermissionHelper setForce(boolean force) {
        this.force = force;
        return this;
    }

    /**
     * Permissions already held are reported as granted at once (see setForce); the others are asked for.
     */
    public void request(Fragment fragment, String... permissions) {
        // Overwritten on each call, so when two requests are in flight, results routed through the
        // helper reach only the last fragment. A fragment without the interface clears it.
        listener = fragment instanceof PermissionListener ? (PermissionListener) fragment : null;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // When nothing is missing, no system dialog appears. The whole requested list is
            // reported, and only if force is set.
            if (listener != null && force) {
                listener.onPermissionGranted(REQUEST_CODE, Arrays.asList(permissions));
            }
        } else {
            fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * Splits the results and tells the receiver, or the listener that made the request when the
     * receiver is the helper itself.
     */
    public static void dispatchResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        if (receiver instanceof PermissionHelper) {
            receiver = ((PermissionHelper) receiver).listener;
        }
        if (!(receiver instanceof PermissionListener)) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Stops at the shorter array, so empty result arrays, as when the request is interrupted,
        // call neither listener method.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        PermissionListener l = (PermissionListener) receiver;
        // Granted is reported before denied, and a method is skipped when its list is empty. For
        // example, camera granted and location denied calls each method once with one permission.
        if (!granted.isEmpty()) {
            l.onPermissionGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            l.onPermissionDenied(requestCode, denied);
        }
    }

    public void showDeniedPrompt(Activity activity, List<String> perms) {
        if (activity == null || perms == null || perms.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.permission_denied, TextUtils.join("\n", perms)))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public interface PermissionListener {
        void onPermissionGranted(int requestCode, List<String> perms);

        void onPermissionDenied(int requestCode, List<String> perms);
    }
}
