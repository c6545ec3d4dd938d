package cn.weltanor.YouYibiling.model;

import cn.weltanor.YouYibiling.model.callback.PostListCallback;
import cn.weltanor.YouYibiling.utils.MapWrapper;

/**
 * 帖子数据：列表（按类别、筛选条件分页）、详情和评论
 */
public interface PostRepository {

    void getPostList(int category, MapWrapper filter, Integer page, PostListCallback callback);

    /**
     * The callback types are nested in PostRepositoryImpl, so this interface depends on that
     * class.
     */
    void getPostDetail(String postId, String userId, PostRepositoryImpl.PostDetailCallback callback);

    void getComments(String postId, Integer page, PostRepositoryImpl.CommentListCallback callback);
}
