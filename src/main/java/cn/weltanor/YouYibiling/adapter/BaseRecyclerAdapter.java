package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.weltanor.YouYibiling.callback.ItemClickListener;
import cn.weltanor.YouYibiling.modules.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 通用适配器：子类给出条目布局并在 convert 里填数据；可在末尾显示一个"加载中"的底部条目
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Any value other than -1 may be used for item types. A subclass that overrides
     * getItemViewType must never return -1, or its rows would be built as the footer.
     */
    private static final int TYPE_FOOTER = -1;

    protected Context context;
    protected List<T> data;
    /** 为 true 时条目出现时淡入 */
    private boolean useAnimation;
    private boolean showFooter;
    private ItemClickListener clickListener;

    public BaseRecyclerAdapter(Context context, List<T> data, boolean useAnimation) {
        this.context = context;
        // A null list becomes an empty one, so data.size() is always safe.
        this.data = data == null ? new ArrayList<T>() : data;
        this.useAnimation = useAnimation;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void convert(BaseViewHolder holder, int position, T item);

    @Override
    public int getItemViewType(int position) {
        // The footer is the slot one past the last item. With 10 items it is at position 10 and
        // getItemCount is 11.
        return showFooter && position == data.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer is a bare ProgressBar with no click listeners, so taps on it never reach
            // clickListener.
            ProgressBar footer = new ProgressBar(context);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(footer);
        }
        final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This skips taps on a row that is being removed, whose position is NO_POSITION.
                if (clickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onItemLongClick(v, holder.getAdapterPosition());
                    // The long press is consumed only when it was delivered. Otherwise it falls
                    // through to the view.
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            // The footer has no data item, so convert must not run for it.
            return;
        }
        convert(holder, position, data.get(position));
        if (useAnimation) {
            // Alpha is reset on every bind, so a recycled row fades in again each time it is
            // shown.
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
        }
    }

    @Override
    public int getItemCount() {
        return data.size() + (showFooter ? 1 : 0);
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void appendData(List<T> more) {
        int start = data.size();
        // This adds into the list held now, the one from the constructor or from setData, so the
        // caller's list grows too. more must not be null. With 20 items, appending 10 reports
        // positions 20 to 29 as inserted, ahead of a shown footer.
        data.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    public void showLoadingFooter() {
        if (!showFooter) {
            // The flag guards against notifying twice. The footer is inserted at, and later
            // removed from, index data.size().
            showFooter = true;
            notifyItemInserted(data.size());
        }
    }

    public void hideLoadingFooter() {
        if (showFooter) {
            showFooter = false;
            notifyItemRemoved(data.size());
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }
}
