package cn.weltanor.YouYibiling.widget.refresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新头
 */

public abstract class RefreshHead extends View {

    /**
     * Base class for pull-down headers. Subclasses show pull progress, report whether they are
     * ready and running, and start and stop the refresh animation.
     */
    public RefreshHead(Context context) {
        super(context);
    }

    public RefreshHead(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * TargetApi only silences the lint check; this constructor still needs API 21 at runtime.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RefreshHead(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 下拉刷新头拉动动画
     *
     * @param percent 当前下拉百分比
     */
    public abstract void onPull(float percent);

    /**
     * 刷新动画是否执行中
     */
    public abstract boolean isRefreshing();

    /**
     * 是否已经进入可刷新状态
     */
    public abstract boolean isReadyToRefresh();

    /**
     * 开始刷新时调用动画
     */
    public abstract void startRefreshAnimation();

    /**
     * 刷新结束时停止动画
     */
    public abstract void stopRefreshAnimation();

}
