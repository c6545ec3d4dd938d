/*
 * Result callback that delivers data on success or an error code and message.
 */
package cn.weltanor.YouYibiling.callback;

public interface LoadCallback<T> {
    void onSuccess(T data);
    void onError(int code, String message);
}
