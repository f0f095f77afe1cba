/*
 * Lets other objects receive the host activity's lifecycle and result calls, with the same names
 * and parameters as on Activity.
 */
package cn.soldalix.groups.ui.base;

import android.content.Intent;
import android.os.Bundle;

/**
 * Activity生命周期回调
 */
public interface ActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRestart();

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();
}
