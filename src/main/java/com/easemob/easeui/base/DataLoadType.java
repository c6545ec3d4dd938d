/*
 * Outcomes of a list load, pairing refresh or load-more with success or failure, four cases in
 * all.
 */
package com.easemob.easeui.base;

public enum DataLoadType {

    /**
     * 刷新成功
     */
    TYPE_REFRESH_SUCCESS,
    /**
     * 刷新失败
     */
    TYPE_REFRESH_FAIL,
    /**
     * 加载更多成功
     */
    TYPE_LOAD_MORE_SUCCESS,
    /**
     * 加载更多失败
     */
    TYPE_LOAD_MORE_FAIL
}
