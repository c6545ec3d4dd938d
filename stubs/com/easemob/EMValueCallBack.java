// Stand-in for the chat SDK's callback of an action that ends in a value or in an error.
package com.easemob;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
