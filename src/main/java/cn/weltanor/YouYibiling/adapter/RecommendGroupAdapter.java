/*
 * Feeds a RecyclerView with one row per EMGroup, each showing the shared group icon and the
 * group's nick. Adapter positions map straight onto list indices, with no header offset. Clicks
 * and long clicks on a row's root are forwarded, with that position, to an optional
 * OnGroupItemClickListener.
 */
package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.holder.HeaderViewHolder;

import com.easemob.chat.EMGroup;

import java.util.List;

public class RecommendGroupAdapter extends RecyclerView.Adapter {
    private static final String TAG = RecommendGroupAdapter.class.getSimpleName();
    private List<EMGroup> groups;
    private Context context;

    private OnGroupItemClickListener listener;

    public interface OnGroupItemClickListener{
        public void onItemClick(int position);
        public boolean onItemLongClick(int position);
    }

    public void setListener(OnGroupItemClickListener listener) {
        this.listener = listener;
    }

    public RecommendGroupAdapter(List<EMGroup> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    /**
     * Caches a row's views and relays its clicks. position is rewritten on each bind because
     * holders are recycled.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public int position;
        public ImageView avatar;
        public TextView username;
        public View rootView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            username = (TextView) itemView.findViewById(R.id.tv_username);
            rootView = itemView.findViewById(R.id.rl_root);
            rootView.setOnClickListener(this);
            rootView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                listener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The listener returns the long-click result; without a listener, false leaves the
            // event unconsumed.
            if(listener != null){
                return listener.onItemLongClick(position);
            }
            return false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 1, so onCreateViewHolder builds a GroupViewHolder each time and
        // the cast in onBindViewHolder always holds.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.recommend_header, parent, false);
            holder = new HeaderViewHolder(context, headerView);

        } else {
            // The view is inflated with no parent, so its width and height are set explicitly to
            // full width and wrapped height.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_friend, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            holder = new GroupViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupViewHolder vh = (GroupViewHolder) holder;
        vh.position = position;
        // Position p reads groups.get(p) directly, because the + 0 adds no header offset.
        EMGroup item = groups.get(position + 0);
        // All groups share one fixed icon instead of a per-group image.
        vh.avatar.setImageResource(R.drawable.ease_group_icon);
        vh.username.setText(item.getNick());
    }

    @Override
    public int getItemCount() {
        // The row count equals the group count, so an empty list shows no rows.
        return this.groups.size() + 0;
    }
}
