/*
 * Four hooks around one request: before it, success with T, error message, completion.
 */
package cn.weltanor.base.yybl.base;

public interface RequestCallback<T> {
    //在请求开始时需要做什么操作，比如显示加载进度条
    void beforeRequest();

    //在请求成功时需要做什么操作，比如可以在从Json转过来的T中获取数据展示
    void requestSuccess(T t);

    //在请求失败时，对错误的处理由各自决定
    void requestError(String message);

    //在请求结束时要做什么事情，比如关闭加载进度条
    void requestComplete();
}
