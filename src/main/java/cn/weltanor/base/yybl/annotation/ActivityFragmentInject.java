/*
 * Declares per-class settings, kept at runtime so they can be read by reflection from the
 * annotated type.
 */
package cn.weltanor.base.yybl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityFragmentInject {

    /**
     * Int settings default to -1 when left out.
     */
    int contentViewId() default -1;

    int menuId() default -1;

    boolean hasNavigationView() default false; //是否有DrawerLayout

    boolean enableSlidr() default false;

    int toolbarTitle() default -1; //每个Fragment 的toolbar title

    int toolbarIndicator() default -1; //Drawer的旋转图标
}
