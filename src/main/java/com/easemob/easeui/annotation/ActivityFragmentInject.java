/*
 * Runtime-retained annotation placed on types to hold screen setup options; every id-valued member
 * defaults to -1 and both flags default to false.
 */
package com.easemob.easeui.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActivityFragmentInject {
    boolean enableSlidr() default false;

    int contentViewId() default -1;

    int menuId() default -1;

    int toolbarTitle() default -1;

    int toolbarIndicator() default -1;

    boolean hasNavigationView() default false;
}
