/*
 * A RecyclerView that asks a listener for more data when a scroll stops at the bottom of the list.
 * Every constructor attaches the same scroll listener. It fires only while the state is idle (2)
 * and then moves the state to loading (1). The caller ends each load with finishLoadMore,
 * finishLoadMoreWithError or setNoMoreData. The with* methods wrap the usual setters and return
 * this, so setup calls can be chained.
 */
package cn.weltanor.YouYibiling.widget.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * AutoLoadMoreRecyclerView
 * 自动加载更多列表
 */
public class AutoLoadMoreRecyclerView extends RecyclerView {
    /**
     * May be null; the scroll check still passes, but nothing is called and the state stays idle.
     */
    private OnLoadMoreListener loadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    //1-加载中,2-闲置,3-加载完毕
    private int loadState = 2;

    public AutoLoadMoreRecyclerView(Context context) {
        super(context);
        initScrollListener();
    }

    public AutoLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public AutoLoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    public boolean isLoadFinished() {
        return loadState == 3;
    }

    /**
     * 为recyclerView附加滚动监听器
     */
    private void initScrollListener() {
        super.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // This is checked only when a scroll comes to rest, not on layout or data changes,
                // and with no adapter nothing fires.
                if (loadState == 2 && newState == SCROLL_STATE_IDLE && getAdapter() != null && isAtBottom()) {
                    if (loadMoreListener != null) {
                        // The state is loading (1) before the call, so a listener that finishes at
                        // once keeps its idle or finished state. The caller must set one of them,
                        // or no later load will fire.
                        loadState = 1;
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    /**
     * 判断是否滚动到底部
     */
    public boolean isAtBottom() {
        // Example: range 2000, extent 800 and offset 1200 give 2000 >= 2000, so this returns true.
        return computeVerticalScrollExtent() + computeVerticalScrollOffset() >= computeVerticalScrollRange();
    }

    /**
     * 重置自动加载状态为「闲置」
     */
    public void resetLoadState() {
        // Has the same effect as setLoadIdle and finishLoadMore.
        loadState = 2;
    }

    /**
     * 退出自动加载状态为「闲置」
     */
    public void setLoadIdle() {
        loadState = 2;
    }

    /**
     * 加载状态为「完毕」
     */
    public void setLoadFinished() {
        loadState = 3;
    }

    /**
     * Only canLoadMore reads this; the scroll check uses loadState, so disabling takes effect
     * through the finished state set below.
     */
    private boolean loadMoreEnabled;

    /**
     * 开启或关闭自动加载：关闭时状态为「完毕」
     */
    public AutoLoadMoreRecyclerView setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        // Enabling again also clears a finished state left by setNoMoreData.
        loadState = enabled ? 2 : 3;
        return this;
    }

    public boolean canLoadMore() {
        return loadMoreEnabled;
    }

    /**
     * 一次加载结束（成功或失败），回到「闲置」
     */
    public void finishLoadMore() {
        setLoadIdle();
    }

    /**
     * An error also returns to idle, so the next scroll that settles at the bottom tries again.
     */
    public void finishLoadMoreWithError() {
        setLoadIdle();
    }

    /**
     * 没有更多数据，不再自动加载
     */
    public void setNoMoreData() {
        setLoadFinished();
    }

    /**
     * 设置加载更多方法
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * 设置布局
     */
    public AutoLoadMoreRecyclerView withLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        return this;
    }

    /**
     * 设置间距分隔线
     */
    public AutoLoadMoreRecyclerView withItemDecoration(ItemDecoration decor) {
        super.addItemDecoration(decor);
        return this;
    }

    /**
     * 设置条目动画
     */
    public AutoLoadMoreRecyclerView withItemAnimator(ItemAnimator animator) {
        super.setItemAnimator(animator);
        return this;
    }

    /**
     * 设置适配器
     */
    public AutoLoadMoreRecyclerView withAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        return this;
    }

    /**
     * 设置固定大小
     */
    public AutoLoadMoreRecyclerView withFixedSize(boolean has) {
        super.setHasFixedSize(has);
        return this;
    }
}
