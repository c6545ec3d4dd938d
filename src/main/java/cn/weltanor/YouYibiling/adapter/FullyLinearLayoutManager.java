package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 列表的线性布局管理器（帖子列表先用它，适配器建好后换成普通的 LinearLayoutManager）
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * This only passes the arguments on. Layout is exactly that of LinearLayoutManager.
     */
    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
