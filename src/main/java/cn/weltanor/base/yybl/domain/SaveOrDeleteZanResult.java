package cn.weltanor.base.yybl.domain;

import cn.weltanor.base.yybl.bean.entity.PraiseBbs;

/**
 * 点赞或取消点赞结果，点赞时 obj 为新的点赞
 */
public class SaveOrDeleteZanResult {
    private boolean success;
    private String message;
    private PraiseBbs obj;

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

    public PraiseBbs getObj() {
        return obj;
    }

    public void setObj(PraiseBbs obj) {
        this.obj = obj;
    }
}
