package cn.weltanor.YouYibiling.view;

import cn.weltanor.base.yybl.base.BaseView;
import cn.weltanor.base.yybl.base.DataLoadType;
import cn.weltanor.base.yybl.bean.entity.CommentsBbs;
import cn.weltanor.base.yybl.bean.entity.Post;
import cn.weltanor.base.yybl.domain.PostListResult;

import java.util.List;

/**
 * 帖子列表、帖子详情和评论列表的页面回调（PostDetailPresenter 调用）
 */
public interface PostDetailView extends BaseView {

    /**
     * type is passed through with each result so the view can tell which kind of load produced it.
     */
    void showPostList(PostListResult result, DataLoadType type);

    void showPostDetail(Post post);

    void showComments(List<CommentsBbs> comments, DataLoadType type);

    /**
     * hint is text meant to be shown to the user.
     */
    void showError(String hint);
}
