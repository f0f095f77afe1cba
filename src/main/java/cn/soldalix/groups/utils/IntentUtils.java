/*
 * Moves string arguments between an Intent and fields marked with SimpleAutowire. The sender puts
 * extras keyed by each annotation's value. The receiver reads them back from the Bundle and sets
 * them into its fields by reflection.
 */
package cn.soldalix.groups.utils;

import android.content.Intent;
import android.os.Bundle;

import com.soldalix.SimpleAutowire;

import java.lang.reflect.Field;

/**
 * 填充和注入带 {@link SimpleAutowire} 注解的参数
 */
public final class IntentUtils {

    /**
     * Puts value i under the key of the i-th {@link SimpleAutowire} field declared by clazz.
     */
    public static Intent fillArguments(Intent intent, Class<?> clazz, String... values) {
        // i counts only annotated fields, so values pair with them in declaration order.
        // getDeclaredFields promises no order, and only clazz's own fields count. Values beyond
        // the last annotated field are dropped.
        int i = 0;
        for (Field field : clazz.getDeclaredFields()) {
            SimpleAutowire autowire = field.getAnnotation(SimpleAutowire.class);
            if (autowire != null && i < values.length) {
                intent.putExtra(autowire.value(), values[i++]);
            }
        }
        return intent;
    }

    /**
     * Sets the annotated fields of target and its superclasses from the bundle's values.
     */
    public static void injectArguments(Bundle bundle, Object target) {
        if (bundle == null) {
            return;
        }
        // Stops before Object, so annotated fields declared in base classes are filled too.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                SimpleAutowire autowire = field.getAnnotation(SimpleAutowire.class);
                if (autowire != null && bundle.containsKey(autowire.value())) {
                    try {
                        field.setAccessible(true);
                        // The value is assigned as it is. If its type doesn't fit the field,
                        // IllegalArgumentException is thrown, logged, and the loop goes on to the
                        // next field.
                        field.set(target, bundle.get(autowire.value()));
                    } catch (IllegalAccessException | IllegalArgumentException e) {
                        Logger.error("IntentUtils", "inject " + field.getName() + " error", e);
                    }
                }
            }
        }
    }
}
