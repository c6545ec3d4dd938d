/*
 * Pairs one CommentsBbs with one GenernalUser, both stored by reference through plain getters and
 * setters.
 */
package cn.weltanor.base.yybl.bean.dto.onroad;

import cn.weltanor.base.yybl.bean.entity.CommentsBbs;
import cn.weltanor.base.yybl.domain.GenernalUser;

public class CommentList {
    /**
     * Either field stays null if its setter is never called.
     */
    private CommentsBbs postComment;
    private GenernalUser userInfo;

    public CommentsBbs getPostComment() {
        return postComment;
    }

    public void setPostComment(CommentsBbs postComment) {
        this.postComment = postComment;
    }

    public GenernalUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(GenernalUser userInfo) {
        this.userInfo = userInfo;
    }
}
