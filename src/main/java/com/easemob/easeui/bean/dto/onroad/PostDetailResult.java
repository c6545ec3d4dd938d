/*
 * Holds the result of a post detail lookup: a success flag, the post itself in obj, the current
 * user's name and the id of that user's praise record.
 */
package com.easemob.easeui.bean.dto.onroad;

import com.easemob.easeui.bean.entity.Post;

public class PostDetailResult {
    private boolean success;
    private Post obj;
    private String usrName;//	当前登录人名称
    /**
     * Post also has a currUsrPraiseBbsId field, and this one is set separately. Nothing here
     * copies one value into the other.
     */
    private String currUsrPraiseBbsId;//	当前登录人点赞记录ID(如果当前登录人未点赞，则为NULL)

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
