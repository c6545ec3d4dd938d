/*
 * RecyclerView adapter that shows recommended users as rows of a circular avatar and a nickname.
 * Taps and long presses are passed by position to an optional OnItemListener. onBindViewHolder
 * stores the bound position on the UserViewHolder, which acts as its own click and long-click
 * listener and reports that stored position. The listener can be set or replaced at any time; with
 * none set, taps do nothing and long presses are not consumed.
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
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.easemob.easeui.domain.EaseUser;

import java.util.List;

public class RecommendFriendAdapter extends RecyclerView.Adapter {
    private static final String TAG = RecommendFriendAdapter.class.getSimpleName();

    private List<EaseUser> users;

    private Context context;
    private OnItemListener listener;

    public void setOnItemListener(OnItemListener listener) {

        this.listener = listener;
    }

    /**
     * Both callbacks get the list position; onItemLongClick's return value goes back to the view
     * as whether the long press was consumed.
     */
    public interface OnItemListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    public RecommendFriendAdapter(List<EaseUser> users, Context context) {
        this.users = users;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's own params, so full-width,
        // wrap-content params are set by hand.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_friend, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new UserViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder userViewHolder = (UserViewHolder) holder;

        //标记当前的索引
        userViewHolder.position = position;
        EaseUser user = users.get(position);

        //显示头像
        String url = EaseConstant.base_url + "psnPhoto/showImpl/" + user.getUserID();
        // Avatar URL is base_url + "psnPhoto/showImpl/" + the user's id, and the placeholder shows
        // until the image arrives.
        Glide.with(context).load(url)
                .placeholder(R.drawable.user_default_avatar)
                .centerCrop()
                .transform(new GlideCircleTransform(context))
                .into(userViewHolder.avatar);

        //显示昵称
        userViewHolder.nick.setText(user.getNick());
    }

    @Override
    public int getItemCount() {
        // users must be non-null; its size is read directly on each call.
        return users.size();
    }

    /**
     * Click handlers are bound once, in the constructor, on rl_root. They read the position field,
     * which each onBindViewHolder call overwrites, so a reused holder reports its current item.
     */
    class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView avatar;
        public TextView nick;
        public View rootView;
        /**
         * Written by onBindViewHolder and read by both click handlers in place of asking the
         * RecyclerView for the position.
         */
        public int position;

        public UserViewHolder(View itemView) {
            super(itemView);
            this.avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            this.nick = (TextView) itemView.findViewById(R.id.tv_username);
            this.rootView = itemView.findViewById(R.id.rl_root);
            rootView.setOnClickListener(this);
            rootView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onItemClick(position);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns false without a listener, so the long press falls through to normal
            // handling.
            if (listener != null) {
                return listener.onItemLongClick(position);
            }
            return false;
        }
    }
}
