// Stand-in for the chat SDK's callback of an action that ends in success or in an error.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
