package cn.weltanor.YouYibiling.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.easemob.easeui.domain.EaseUser;

import java.util.List;

/**
 * @ 提醒时可选的群成员：头像和昵称，点击按位置回调
 */
public class AtFriendAdapter extends RecyclerView.Adapter<AtFriendAdapter.MemberViewHolder> {

    private List<EaseUser> users;
    private Context context;
    private OnItemListener listener;

    public interface OnItemListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    /**
     * The list is kept by reference and getItemCount reads its size, so any change to it needs a
     * notify call.
     */
    public AtFriendAdapter(List<EaseUser> users, Context context) {
        this.users = users;
        this.context = context;
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_at_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        EaseUser user = users.get(position);
        holder.nick.setText(user.getNick());
        // The avatar is requested by user ID under base_url, drawn as a circle, with the default
        // circle shown until the image arrives.
        Glide.with(context).load(EaseConstant.base_url + "psnPhoto/showImpl/" + user.getUserID())
                .placeholder(R.drawable.shape_head_circle_default)
                .transform(new GlideCircleTransform(context))
                .into(holder.avatar);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView avatar;
        TextView nick;

        MemberViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nick = (TextView) itemView.findViewById(R.id.tv_username);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The current adapter position is passed unchecked, so it is
                // RecyclerView.NO_POSITION (-1) for a row that is being removed.
                listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // With no listener this returns false, so the long press is not consumed and the view
            // handles it as usual.
            return listener != null && listener.onItemLongClick(getAdapterPosition());
        }
    }
}
