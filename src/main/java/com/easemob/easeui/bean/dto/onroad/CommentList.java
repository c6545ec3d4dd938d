/*
 * Pairs one comment record with one user record, so that a comment and its author's details travel
 * together in a single object.
 */
package com.easemob.easeui.bean.dto.onroad;

import com.easemob.easeui.bean.entity.CommentsBbs;
import com.easemob.easeui.domain.GenernalUser;

public class CommentList {
    /**
     * Both fields start null and stay null until their setters run, and nothing here checks that
     * the user belongs to the comment.
     */
    private CommentsBbs postComment;
    private GenernalUser userInfo;

    public void setPostComment(CommentsBbs postComment) {
        this.postComment = postComment;
    }

    public CommentsBbs getPostComment() {
        return postComment;
    }

    public void setUserInfo(GenernalUser userInfo) {
        this.userInfo = userInfo;
    }

    public GenernalUser getUserInfo() {
        return userInfo;
    }
}
