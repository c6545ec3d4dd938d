/*
 * Declares progress show and hide calls plus a toast message hook.
 */
package cn.weltanor.base.yybl.base;

/**
 * View接口的基类，统一封装显示和隐藏加载提示框的方法
 *
 */
public interface BaseView {

    void showProgress();

    void hideProgress();

    void toast(String msg);

}
