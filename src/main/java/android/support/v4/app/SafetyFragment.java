/*
 * Overrides the support Fragment's package-private activity-created step, which this package
 * placement allows, so a RuntimeException thrown there is logged with the current thread instead
 * of propagating.
 */
package android.support.v4.app;

import android.os.Bundle;

import cn.soldalix.groups.utils.Logger;

/**
 * 捕获 performActivityCreated 中抛出的运行时异常并记录。
 */
public class SafetyFragment extends Fragment {

    @Override
    void performActivityCreated(Bundle savedInstanceState) {
        try {
            super.performActivityCreated(savedInstanceState);
        } catch (RuntimeException e) {
            Logger.logException(Thread.currentThread(), e);
        }
    }
}
