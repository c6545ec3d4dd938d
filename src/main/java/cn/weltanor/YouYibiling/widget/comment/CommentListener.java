package cn.weltanor.YouYibiling.widget.comment;

import android.view.View;

import cn.weltanor.base.yybl.bean.entity.CommentsBbs;

/**
 * 评论行上的点击：点评论（回复）、长按评论（收藏）、点评论人名字（看名片）
 */
public interface CommentListener {

    /**
     * item is the comment bound to the row; CommentTextView passes the one last given to setReply.
     */
    void onItemClick(View v, CommentsBbs item);

    void onItemLongClick(View v, CommentsBbs item);

    void onItemAvatarClick(View v, CommentsBbs item);
}
