package cn.weltanor.base.yybl.domain;

import cn.weltanor.base.yybl.bean.entity.Post;

/**
 * 发布帖子结果，obj 为发布的帖子
 */
public class fabuPostResult {
    private boolean success;
    private String message;
    private Post obj;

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

    public Post getObj() {
        return obj;
    }

    public void setObj(Post obj) {
        this.obj = obj;
    }
}
