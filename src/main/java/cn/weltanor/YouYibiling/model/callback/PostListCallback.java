package cn.weltanor.YouYibiling.model.callback;

import cn.weltanor.base.yybl.domain.PostListResult;

/**
 * 帖子列表请求的结果：成功时带一页帖子，失败时不带原因
 */
public interface PostListCallback {

    void onSuccess(PostListResult result);

    /**
     * Called for network errors and for answers with success false alike.
     */
    void onFailure();
}
