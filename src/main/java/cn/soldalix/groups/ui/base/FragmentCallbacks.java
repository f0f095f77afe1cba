/*
 * Listener interface whose methods receive the fragment itself at each stage of its lifecycle,
 * from attach to detach, along with its activity results, saved state and a separate prepared
 * notification. Implementers can track several fragments through one object by checking self.
 */
package cn.soldalix.groups.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment的回调
 */
public interface FragmentCallbacks {

    void onFragmentPrepared(Fragment self);

    void onFragmentActivityResult(Fragment self, int requestCode, int resultCode, Intent data);

    void onFragmentAttached(Fragment self, Activity activity);

    void onFragmentCreated(Fragment self, Bundle savedInstanceState);

    void onFragmentStarted(Fragment self);

    void onFragmentViewCreated(Fragment self, Bundle savedInstanceState);

    void onFragmentResumed(Fragment self);

    void onFragmentSaved(Fragment self, Bundle outState);

    void onFragmentPaused(Fragment self);

    void onFragmentStopped(Fragment self);

    void onFragmentViewDestroyed(Fragment self);

    void onFragmentDetached(Fragment self);
}
