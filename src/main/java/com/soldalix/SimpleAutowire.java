/*
 * Field annotation kept at runtime so reflection can read it while the app runs; value holds the
 * argument key.
 */
package com.soldalix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记由Fragment参数自动填充的字段，value为参数的key
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SimpleAutowire {
    String value();
}
