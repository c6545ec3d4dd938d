/*
 * Contract for views: show or hide a progress indicator and display a short text message.
 */
package com.easemob.easeui.base;

public interface BaseView {

    void showProgress();

    void hideProgress();

    void toast(String msg);
}
