/*
 * Reports an outcome of type T, or an error code with message.
 */
package cn.weltanor.base.yybl.base;

public interface MValueCallBack<T> {
    void onError(int requestCode, String errorMsg);
    void onSuccess(T t);
}
