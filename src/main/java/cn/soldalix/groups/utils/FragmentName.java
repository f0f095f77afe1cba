/*
 * A class annotation kept at run time, so the page names in value and name can be read by
 * reflection.
 */
package cn.soldalix.groups.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面的统计名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FragmentName {
    String value() default "";

    String name() default "";
}
