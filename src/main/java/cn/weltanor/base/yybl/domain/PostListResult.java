package cn.weltanor.base.yybl.domain;

import cn.weltanor.base.yybl.bean.entity.Post;

import java.util.List;

/**
 * 帖子列表
 */
public class PostListResult {
    private boolean success;
    private String message;
    private List<Post> rows;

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

    public List<Post> getRows() {
        return rows;
    }

    public void setRows(List<Post> rows) {
        this.rows = rows;
    }
}
