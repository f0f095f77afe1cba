/*
 * Creates a fragment by reflection from its class and attaches the arguments.
 */
package cn.soldalix.groups.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 按类创建 Fragment 并设置参数
 */
public final class FragmentFactory {

    public static Fragment create(Class<?> clazz, Bundle args) {
        try {
            // Needs an accessible no-argument constructor. A class that is not a Fragment throws a
            // ClassCastException, which is not wrapped.
            Fragment fragment = (Fragment) clazz.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
        }
    }
}
