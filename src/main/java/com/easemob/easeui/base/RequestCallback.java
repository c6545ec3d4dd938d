/*
 * Callback for a request that yields a T on success or a message string on error, plus
 * before-request and completion hooks.
 */
package com.easemob.easeui.base;

public interface RequestCallback<T> {

    void requestSuccess(T object);

    void requestError(String msg);

    void beforeRequest();

    void requestComplete();
}
