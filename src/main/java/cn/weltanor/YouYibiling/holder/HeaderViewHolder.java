package cn.weltanor.YouYibiling.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表头部（如“推荐到群聊”）的ViewHolder
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {
    /**
     * This is the Context given by the caller, which may differ from itemView.getContext().
     */
    public Context context;

    public HeaderViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }
}
