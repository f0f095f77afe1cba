/*
 * Base activity that, on Android 7.0 (API 24) and later, attaches its context through
 * LocaleContextWrapper using the language from BleDeviceLogic. It keeps one Toast that both short
 * and long messages reuse. Each overridden lifecycle method calls super first and then forwards
 * the event, in list order, to every ActivityCallback in the callbacks list. onDestroy also marks
 * the activity destroyed and empties the list after notifying it.
 */
package cn.soldalix.groups.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.soldalix.groups.logic.BleDeviceLogic;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.locale.LocaleContextWrapper;

import java.util.ArrayList;

/**
 * FragmentActivity基类
 */
abstract class BaseActivity extends FragmentActivity {
    /**
     * 回调
     */
    private ArrayList<ActivityCallback> callbacks;
    /**
     * 是否已销毁
     */
    private boolean destroyed;

    /**
     * One instance is shared by the short and long variants, so repeated calls update and re-show
     * the same toast rather than making a new one each time.
     */
    private Toast toast;

    public void showShortToast(CharSequence text) {
        if (toast == null) {
            // The first call builds the toast through UIAction.makeToast with the requested
            // duration.
            toast = UIAction.makeToast(this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            // Duration is reset on every reuse because the instance may last have been shown by
            // showLongToast with LENGTH_LONG.
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Context context;
        // The locale wrapper is applied only on API 24 and later; older versions attach newBase
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = LocaleContextWrapper.wrap(newBase, BleDeviceLogic.getLanguage(newBase));
        } else {
            context = newBase;
        }
        // Passing the wrapped context to super makes the activity's resources resolve in the
        // chosen language.
        super.attachBaseContext(context);

    }

    public void showShortToastRes(int resId) {
        // getText keeps any styling from the string resource, which getString would drop.
        showShortToast(getText(resId));
    }

    public void showLongToast(CharSequence text) {
        if (toast == null) {
            toast = UIAction.makeToast(this, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public void showLongToastRes(int resId) {
        showLongToast(getText(resId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null or empty list skips dispatch, so this is a no-op until callbacks are registered.
        if (callbacks != null && !callbacks.isEmpty()) {
            for (ActivityCallback callback : callbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so the flag only turns true once the framework teardown has
        // run.
        destroyed = true;
        if (callbacks != null) {
            if (!callbacks.isEmpty()) {
                for (ActivityCallback callback : callbacks) {
                    callback.onDestroy();
                }
            }
            // Cleared after the callbacks have received onDestroy, so the activity holds no
            // listeners once destroyed.
            callbacks.clear();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (callbacks != null && !callbacks.isEmpty()) {
            for (ActivityCallback callback : callbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (callbacks != null && !callbacks.isEmpty()) {
            for (ActivityCallback callback : callbacks) {
                callback.onPause();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (callbacks != null && !callbacks.isEmpty()) {
            for (ActivityCallback callback : callbacks) {
                callback.onRestart();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (callbacks != null && !callbacks.isEmpty()) {
            for (ActivityCallback callback : callbacks) {
                callback.onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (callbacks != null && !callbacks.isEmpty()) {
            for (ActivityCallback callback : callbacks) {
                callback.onResume();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (callbacks != null && !callbacks.isEmpty()) {
            for (ActivityCallback callback : callbacks) {
                // Callbacks run after super, so they can add their own entries to a Bundle the
                // framework has already filled.
                callback.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (callbacks != null && !callbacks.isEmpty()) {
            for (ActivityCallback callback : callbacks) {
                callback.onStart();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (callbacks != null && !callbacks.isEmpty()) {
            for (ActivityCallback callback : callbacks) {
                callback.onStop();
            }
        }
    }
}
