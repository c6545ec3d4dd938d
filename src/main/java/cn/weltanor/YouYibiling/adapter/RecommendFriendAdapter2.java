/*
 * Feeds a RecyclerView with one header row followed by one row per GenernalUser. Adapter position
 * 0 is the header, and every later position p shows users.get(p - 1), so counts and indices are
 * offset by one throughout. Clicks and long clicks on a row are forwarded, with its adapter
 * position, to an optional OnFriendItemClickListener.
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
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;

import java.util.List;

public class RecommendFriendAdapter2 extends RecyclerView.Adapter {
    private static final String TAG = RecommendFriendAdapter2.class.getSimpleName();
    private List<GenernalUser> users;
    private Context context;

    private OnFriendItemClickListener listener;

    /**
     * Positions passed here are adapter positions: 0 means the header, and a user row at p refers
     * to users.get(p - 1).
     */
    public interface OnFriendItemClickListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    public void setListener(OnFriendItemClickListener listener) {
        this.listener = listener;
    }

    public RecommendFriendAdapter2(List<GenernalUser> users, Context context) {
        this.users = users;
        this.context = context;
    }

    /**
     * Holds the views of one user row and relays its clicks. position is rewritten on every bind
     * because RecyclerView reuses holders for other rows.
     */
    class FriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public int position;
        public ImageView avatar;
        public TextView username;
        public View rootView;


        public FriendViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            username = (TextView) itemView.findViewById(R.id.tv_username);

            rootView = itemView.findViewById(R.id.rl_root);
            rootView.setOnClickListener(this);
            rootView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The listener's answer decides whether the long click is consumed. With no listener
            // this returns false and the click is not consumed.
            if (listener != null) {
                return listener.onItemLongClick(position);
            }
            return false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the header at position 0 and type 1 marks every user row. Both
        // onCreateViewHolder and onBindViewHolder rely on this split.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.recommend_header, parent, false);
            holder = new HeaderViewHolder(context, headerView);

        } else {
            // The view is inflated without a parent, so the layout's own params are dropped.
            // Full-width, wrap-height LinearLayout params are therefore set by hand.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_friend, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            holder = new FriendViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int i = position;
        // The header holder gets a plain click listener on its root that reports position 0.
        if (i == 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        } else {
            FriendViewHolder vh = (FriendViewHolder) holder;
            vh.position = position;
            // Shifts past the header: position 3 reads users.get(2).
            GenernalUser item = users.get(position - 1);
            // The avatar URL is the base URL plus the user id. Glide shows the default avatar
            // while loading, then crops the image and makes it round.
            String url = EaseConstant.base_url + "psnPhoto/showImpl/" + item.getId();
            Glide.with(context).load(url).placeholder(R.drawable.user_default_avatar)
                    .centerCrop().transform(new GlideCircleTransform(context)).into(vh.avatar);
            vh.username.setText(item.getNickName());
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still shows one row.
        return this.users.size() + 1;
    }
}
