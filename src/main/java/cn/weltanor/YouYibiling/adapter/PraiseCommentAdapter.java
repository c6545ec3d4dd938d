/*
 * Renders PraiseComments items, each a like or a comment on a post. A row shows the actor's avatar
 * and name, a preview of the post, a relative time, and an avatar tap that opens the actor's
 * profile. fillView checks the like first and falls back to the comment, and the click handler
 * repeats that order, so the profile opened belongs to the name shown. Avatars load through Glide
 * from a per-user URL under EaseConstant.base_url and are cut to a circle. The post preview is its
 * first photo, or else its URL-decoded text.
 */
package cn.weltanor.YouYibiling.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.modules.BaseViewHolder;
import cn.weltanor.base.yybl.Constant;
import cn.weltanor.base.yybl.EaseConstant;
import cn.weltanor.base.yybl.bean.entity.CommentsBbs;
import cn.weltanor.base.yybl.bean.entity.PraiseBbs;
import cn.weltanor.base.yybl.bean.entity.PraiseComments;
import cn.weltanor.base.yybl.utils.DateUtils;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.easemob.easeui.utils.EaseSmileUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class PraiseCommentAdapter extends AdapterCallbacks {
    private Activity activity;
    private List<PraiseComments> comments;
    /**
     * Reassigned on every fillView call, so it holds the most recently bound item rather than any
     * fixed position.
     */
    private PraiseComments comment;

    public PraiseCommentAdapter(List<PraiseComments> comments, Activity activity) {
        super(R.layout.item_praise_comment, comments);
        this.activity = activity;
        this.comments = comments;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, Object item) {
        fillView(viewHolder, (PraiseComments) item);
    }

    protected void fillView(BaseViewHolder viewHolder, final PraiseComments item) {
        comment = item;
        // A like takes precedence: when an item carries both a like and a comment, only the like
        // is shown.
        if (item.getPraiseBbs() != null) {
            PraiseBbs praiseBbs = item.getPraiseBbs();
            praiseBbs.getUsrId();
            // Name and the fixed "liked the post" text are set only for a non-empty name;
            // otherwise both views are left as they were.
            if (!TextUtils.isEmpty(praiseBbs.getUsrName())) {
                viewHolder.setText(R.id.tv_name, praiseBbs.getUsrName());
                viewHolder.setText(R.id.tv_content, "点赞了帖子");
            }
            // Avatar URL is base_url + "psnPhoto/showImpl/" + user id; the placeholder shows while
            // loading, and DiskCacheStrategy.ALL caches both the source and the transformed image
            // on disk.
            Glide.with(activity)
                    .load(EaseConstant.base_url + "psnPhoto/showImpl/" + praiseBbs.getUsrId())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.shape_head_circle_default)
                    .transform(new GlideCircleTransform(activity))
                    .into((ImageView) viewHolder.getView(R.id.iv_avatar));
        } else if (item.getCommentsBbs() != null) {
            CommentsBbs commentsBbs = item.getCommentsBbs();
            commentsBbs.getUsrId();
            if (!TextUtils.isEmpty(commentsBbs.getUsrName())) {
                viewHolder.setText(R.id.tv_name, commentsBbs.getUsrName());
                try {
                    // Comment text arrives URL-encoded. It is decoded as UTF-8, then passed
                    // through EaseSmileUtils so its emoticon codes render as spans.
                    String commentsMsg = URLDecoder.decode(commentsBbs.getCommentsMsg(), "UTF-8");
                    Spannable span = EaseSmileUtils.getSmiledText(activity, commentsMsg);
                    ((TextView) viewHolder.getView(R.id.tv_content)).setText(span, TextView.BufferType.SPANNABLE);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            Glide.with(activity)
                    .load(EaseConstant.base_url + "psnPhoto/showImpl/" + commentsBbs.getUsrId())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.shape_head_circle_default)
                    .transform(new GlideCircleTransform(activity))
                    .into((ImageView) viewHolder.getView(R.id.iv_avatar));
        }


        // When the post has photos, its first photo replaces the text preview; INVISIBLE rather
        // than GONE keeps the text view's space in the layout.
        if (item.getPhotosBbsList() != null && item.getPhotosBbsList().size() > 0) {
            viewHolder.getView(R.id.iv_image).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_bbs_content).setVisibility(View.INVISIBLE);

            Glide.with(activity)
                    .load(Constant.photo_url_small + item.getPhotosBbsList().get(0).getPhoUrl())
                    .fitCenter()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .error(R.drawable.default_avatar)
                    .dontAnimate()
                    .into((ImageView) viewHolder.getView(R.id.iv_image));
        } else {
            viewHolder.getView(R.id.iv_image).setVisibility(View.INVISIBLE);
            // Without photos the preview falls back to the post's own text, hidden when there is
            // no post or its text is empty.
            if (item.getUsrBbs() != null) {
                String usrMsg = item.getUsrBbs().getUsrMsg();
                if (!TextUtils.isEmpty(usrMsg)) {
                    viewHolder.getView(R.id.tv_bbs_content).setVisibility(View.VISIBLE);
                    try {
                        // Any decoding exception is printed only, and tv_bbs_content stays visible
                        // with its earlier text.
                        String content = URLDecoder.decode(item.getUsrBbs().getUsrMsg(), "UTF-8");
                        viewHolder.setText(R.id.tv_bbs_content, content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    viewHolder.getView(R.id.tv_bbs_content).setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.getView(R.id.tv_bbs_content).setVisibility(View.INVISIBLE);
            }
        }
        // A null creation time leaves tv_time untouched; otherwise DateUtils renders it relative
        // to today.
        if (item.getCreateTime() != null) {
            viewHolder.setText(R.id.tv_time, DateUtils.fromToday(item.getCreateTime()));
        }
        // A new listener is set on each bind and replaces the one left by the row's previous item.
        viewHolder.getView(R.id.iv_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String usrType = null;
                String thirdId = null;
                String usrId = null;

                if (item.getPraiseBbs() != null) {
                    PraiseBbs praiseBbs = item.getPraiseBbs();
                    usrType = praiseBbs.getUsrType();
                    thirdId = praiseBbs.getThirdId();
                    usrId = praiseBbs.getUsrId();
                } else if (item.getCommentsBbs() != null) {
                    CommentsBbs commentsBbs = item.getCommentsBbs();
                    usrType = commentsBbs.getUsrType();
                    thirdId = commentsBbs.getThirdId();
                    usrId = commentsBbs.getUsrId();
                }

                // The profile opens only when a third-party id is present; an item with neither a
                // like nor a comment leaves all three values null and the tap does nothing.
                if (!TextUtils.isEmpty(thirdId)) {
                    AppManager2.getInstance().showUserProfile(activity, usrId, thirdId, usrType);
                }
            }
        });

    }
}
