/*
 * Carries one Post in obj together with a success flag and two strings, usrName and
 * currUsrPraiseBbsId.
 */
package cn.weltanor.base.yybl.bean.dto.onroad;

import cn.weltanor.base.yybl.bean.entity.Post;

/**
 * 获取帖子详情模型
 */
public class PostDetailResult {

    /**
     * success reads false until set, and its getter uses the is prefix as isSuccess.
     */
    private boolean success;
    private String usrName;
    private String currUsrPraiseBbsId;
    /**
     * obj is null until setObj is called.
     */
    private Post obj;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getUsrName() {
        return usrName;
    }

    public void setUsrName(String usrName) {
        this.usrName = usrName;
    }

    public String getCurrUsrPraiseBbsId() {
        return currUsrPraiseBbsId;
    }

    public void setCurrUsrPraiseBbsId(String currUsrPraiseBbsId) {
        this.currUsrPraiseBbsId = currUsrPraiseBbsId;
    }

    public Post getObj() {
        return obj;
    }

    public void setObj(Post obj) {
        this.obj = obj;
    }

}
