package cn.weltanor.base.yybl.base;

/**
 * 上拉段拉的四种状态
 *
 * 下拉刷新
 * 1.TYPE_REFRESH_SUCCESS：下拉刷新成功 1
 * 2.TYPE_REFRESH_FAIL:下拉刷新失败  2
 *
 * 上拉加载
 * 3.TYPE_LOAD_MORE_SUCCESS:上啦加载成功  3
 * 4.TYPE_LOAD_MORE_FAIL:上拉加载失败 4

 */
public enum DataLoadType {

    /**
     * Order matters if any code relies on ordinal(); add new states only at the end.
     */
    TYPE_REFRESH_SUCCESS,
    TYPE_REFRESH_FAIL,
    TYPE_LOAD_MORE_SUCCESS,
    TYPE_LOAD_MORE_FAIL
}
