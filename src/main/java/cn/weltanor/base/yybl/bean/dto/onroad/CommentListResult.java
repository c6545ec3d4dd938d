package cn.weltanor.base.yybl.bean.dto.onroad;

import cn.weltanor.base.yybl.bean.entity.CommentsBbs;

import java.util.List;

/**
 * 帖子评论列表
 */
public class CommentListResult {
    private boolean success;
    private String message;
    /**
     * Stays null when the reply has no rows key; check before iterating.
     */
    private List<CommentsBbs> rows;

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

    public List<CommentsBbs> getRows() {
        return rows;
    }

    public void setRows(List<CommentsBbs> rows) {
        this.rows = rows;
    }
}
