package cn.weltanor.YouYibiling.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.weltanor.YouYibiling.modules.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 列表适配器的基类：一个条目布局 + 一份数据，子类只实现 convert。
 * 支持条目点击/长按、底部 footer 和分页加载：开启分页后，数据不少于 pageSize 条时末尾显示加载条，
 * 加载条被绑定时回调一次 LoadMoreListener，直到新数据到来（addData）或调用 setLoadMoreEnabled。
 * 各页面历史上用过不同的方法名，下面的别名都指向同一个实现。
 */
public abstract class AdapterCallbacks<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The three view types must stay distinct; only TYPE_ITEM rows map to mData indices.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 0x111;
    private static final int TYPE_FOOTER = 0x222;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    private View mFooterView;
    private ItemClickListener mItemClickListener;
    private ItemLongClickListener mItemLongClickListener;
    private LoadMoreListener mLoadMoreListener;
    /** -1 表示未开启分页 */
    private int pageSize = -1;
    private boolean mNextLoadEnable = false;
    private boolean mLoadingMore = false;
    private boolean mOpenAnimation = false;
    private int mLastPosition = -1;

    public AdapterCallbacks(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(BaseViewHolder holder, T item);

    @Override
    public int getItemCount() {
        // Rows are the data, then the loading row, then the footer. With 20 items, pageSize 20,
        // paging on and a footer, the count is 22.
        return mData.size() + (isLoadMore() ? 1 : 0) + (mFooterView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mData.size()) {
            return TYPE_ITEM;
        }
        if (position == mData.size() && isLoadMore()) {
            return TYPE_LOADING;
        }
        // Any position past the data and the loading row is the footer.
        return TYPE_FOOTER;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mContext is only set here, so it stays null until the first holder is created.
        mContext = parent.getContext();
        if (viewType == TYPE_LOADING) {
            FrameLayout layout = new FrameLayout(mContext);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar progressBar = new ProgressBar(mContext);
            layout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new BaseViewHolder(layout);
        }
        if (viewType == TYPE_FOOTER) {
            // footer 可能被换掉，先从旧父容器里取下
            if (mFooterView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
            }
            return new BaseViewHolder(mFooterView);
        }
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time so it follows inserts and removals; the
                // bounds check drops NO_POSITION (-1) and stale rows.
                int position = holder.getLayoutPosition();
                if (mItemClickListener != null && position >= 0 && position < mData.size()) {
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getLayoutPosition();
                // With no listener this returns false, leaving the long press unconsumed.
                return mItemLongClickListener != null && position >= 0 && position < mData.size()
                        && mItemLongClickListener.onItemLongClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_ITEM:
                convert(holder, mData.get(position));
                break;
            case TYPE_LOADING:
                // 加载条出现即请求下一页，请求结束前不重复回调
                if (!mLoadingMore) {
                    mLoadingMore = true;
                    // mLoadingMore is cleared by setLoadMoreEnabled, addData, setNewData or
                    // openLoadMore; until then rebinding the loader does nothing.
                    mLoadMoreListener.loadMore();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only rows past the furthest one already faded in are animated, so scrolling back does
        // not replay it. setNewData resets this to -1.
        if (mOpenAnimation && holder.getItemViewType() == TYPE_ITEM
                && holder.getLayoutPosition() > mLastPosition) {
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
            mLastPosition = holder.getLayoutPosition();
        }
    }

    private boolean isLoadMore() {
        // With pageSize 10, a first page of 7 items shows no loader, so a short first page ends
        // paging.
        return mNextLoadEnable && pageSize != -1 && mLoadMoreListener != null && mData.size() >= pageSize;
    }

    /**
     * 条目第一次出现时淡入
     */
    public void openLoadAnimation() {
        mOpenAnimation = true;
    }

    /**
     * Alias of openLoadAnimation, as are init, setup, setupAdapter, initData and enableFooter.
     */
    public void prepare() {
        openLoadAnimation();
    }

    public void init() {
        openLoadAnimation();
    }

    public void setup() {
        openLoadAnimation();
    }

    public void setupAdapter() {
        openLoadAnimation();
    }

    public void initData() {
        openLoadAnimation();
    }

    public void enableFooter() {
        openLoadAnimation();
    }

    /**
     * 开启分页：数据达到 pageSize 条时才显示加载条
     */
    public void openLoadMore(int pageSize, boolean enable) {
        this.pageSize = pageSize;
        this.mNextLoadEnable = enable;
        // This reset lets the next loader bind call loadMore even if an earlier request never
        // finished.
        this.mLoadingMore = false;
    }

    /**
     * 以当前条数为一页开启分页
     */
    public void openLoadMore() {
        // With empty data this sets pageSize 0, so the loader shows even with no rows, because 0
        // >= 0.
        openLoadMore(mData.size(), true);
    }

    public void setLoadMore(int pageSize, boolean enable) {
        openLoadMore(pageSize, enable);
    }

    public void setPaging(int pageSize, boolean enable) {
        openLoadMore(pageSize, enable);
    }

    public void enableLoadMore(int pageSize, boolean enable) {
        openLoadMore(pageSize, enable);
    }

    /**
     * 只改一页的条数，开关不变
     */
    public void setTotalCount(int count) {
        // Nothing is notified, so a change in the loader row shows only on the next refresh.
        this.pageSize = count;
    }

    /**
     * 结束本次加载，并设置还有没有下一页
     */
    public void setLoadMoreEnabled(boolean hasMore) {
        mNextLoadEnable = hasMore;
        mLoadingMore = false;
        // A full refresh is needed because the loader row may appear or disappear.
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        setLoadMoreEnabled(hasMore);
    }

    public void finishLoadMore(boolean hasMore) {
        setLoadMoreEnabled(hasMore);
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.mLoadMoreListener = listener;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        setOnLoadMoreListener(listener);
    }

    public void setAdapterCallbacks(LoadMoreListener listener) {
        setOnLoadMoreListener(listener);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    /**
     * Despite its name, this sets the item click listener.
     */
    public void setCountListener(ItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /**
     * 整体替换数据（下拉刷新），去掉 footer 并重新允许加载下一页
     */
    public void setNewData(List<T> data) {
        // The list is stored, not copied, so later changes by the caller show after a notify.
        this.mData = data == null ? new ArrayList<T>() : data;
        // Without a load-more listener, the footer and the paging flag are left unchanged.
        if (mLoadMoreListener != null) {
            mNextLoadEnable = true;
            mFooterView = null;
        }
        mLoadingMore = false;
        mLastPosition = -1;
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        setNewData(data);
    }

    public void setNews(List<T> data) {
        setNewData(data);
    }

    public void setRows(List<T> data) {
        setNewData(data);
    }

    public void setItems(List<T> data) {
        setNewData(data);
    }

    /**
     * 追加下一页，结束本次加载
     */
    public void addData(List<T> data, boolean hasMore) {
        // data must not be null, because addAll throws on null.
        mData.addAll(data);
        setLoadMoreEnabled(hasMore);
    }

    public void addLoadedData(List<T> data, boolean hasMore) {
        addData(data, hasMore);
    }

    public void appendNews(List<T> data, boolean hasMore) {
        addData(data, hasMore);
    }

    public void addRows(List<T> data, boolean hasMore) {
        addData(data, hasMore);
    }

    public void appendItems(List<T> data, boolean hasMore) {
        addData(data, hasMore);
    }

    /**
     * Keeps the paging flag and only ends the current load.
     */
    public void addData(List<T> data) {
        mData.addAll(data);
        mLoadingMore = false;
        notifyDataSetChanged();
    }

    /**
     * 在 position 处插入一条
     */
    public void addItems(int position, T item) {
        // position must be in 0..size; mLastPosition is not shifted.
        mData.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * 末尾加一个 footer（如“没有更多了”），同时停止分页
     */
    public void addFooterView(View footer) {
        // Turning paging off keeps the loader and footer from both showing, until paging is
        // enabled again.
        mNextLoadEnable = false;
        mFooterView = footer;
        notifyDataSetChanged();
    }

    public void addFooter(View footer) {
        addFooterView(footer);
    }

    public void remove(int position) {
        // This is checked before removal. With pageSize 10, 10 items and a loader, removing one
        // leaves 9 items, and the old loader row, now at index 9, is removed too.
        boolean hadLoader = isLoadMore();
        mData.remove(position);
        notifyItemRemoved(position);
        if (hadLoader && !isLoadMore()) {
            notifyItemRemoved(mData.size());
        }
    }

    public void removeItem(int position) {
        remove(position);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * position is an index into getData().
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    /**
     * 需要下一页时由适配器调用 loadMore，由页面去取下一页。
     */
    public interface LoadMoreListener {
        void loadMore();
    }
}
