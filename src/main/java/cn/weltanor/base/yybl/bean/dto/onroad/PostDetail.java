/*
 * Wraps one DetailData under data beside a boolean message flag; they start as null and false
 * until set.
 */
package cn.weltanor.base.yybl.bean.dto.onroad;

/**
 * 帖子详情
 */
public class PostDetail {

    private boolean message;
    private DetailData data;

    public void setMessage(boolean message) {
        this.message = message;
    }

    public boolean getMessage() {
        return message;
    }

    public DetailData getData() {
        return data;
    }

    public void setData(DetailData data) {
        this.data = data;
    }
}
