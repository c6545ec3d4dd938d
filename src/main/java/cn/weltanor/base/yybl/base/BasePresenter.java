/*
 * Declares two callbacks, onResume and onDestroy, that each presenter must implement.
 */
package cn.weltanor.base.yybl.base;

public interface BasePresenter {

    void onResume();

    void onDestroy();

}
