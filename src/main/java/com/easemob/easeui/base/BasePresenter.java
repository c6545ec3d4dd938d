/*
 * Contract for presenters, with hooks named after the resume and destroy lifecycle steps.
 */
package com.easemob.easeui.base;

public interface BasePresenter {

    void onResume();

    void onDestroy();
}
