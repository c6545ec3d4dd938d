package cn.weltanor.base.yybl.bean.dto.onroad;

import cn.weltanor.base.yybl.bean.entity.CommentsBbs;

/**
 * 评论帖子结果，obj 为保存的评论
 */
public class SaveCommentResult {
    private boolean success;
    private String message;
    /**
     * The saved comment; stays null when the reply has no obj key, so check before use.
     */
    private CommentsBbs obj;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CommentsBbs getObj() {
        return obj;
    }

    public void setObj(CommentsBbs obj) {
        this.obj = obj;
    }
}
