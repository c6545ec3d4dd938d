/*
 * Holds the payload for one post's detail view: the post, its comment entries (each pairing a
 * comment with a user), its pictures, a list of ZanList entries and two boolean flags. Each value
 * is filled by its own setter and read back unchanged.
 */
package com.easemob.easeui.bean.dto.onroad;

import com.easemob.easeui.bean.entity.Post;
import com.easemob.easeui.bean.entity.PostPicture;

import java.util.List;

/**
 * 帖子详情
 */

public class DetailData {
    private Post post;
    private List<CommentList> commentList;
    /**
     * zan and concern are primitive booleans, so a payload whose setters never ran reads false for
     * both rather than null.
     */
    private boolean zan;
    private boolean concern;
    private List<PostPicture> postpictures;//帖子图片列表
    private List<ZanList> zanList;//帖子点赞排名列表

    public void setPost(Post post) {
        this.post = post;
    }

    public Post getPost() {
        return post;
    }

    public void setCommentList(List<CommentList> commentList) {
        this.commentList = commentList;
    }

    public List<CommentList> getCommentList() {
        return commentList;
    }

    public void setZan(boolean zan) {
        this.zan = zan;
    }

    /**
     * The boolean getters are named getZan and getConcern rather than isZan and isConcern.
     */
    public boolean getZan() {
        return zan;
    }

    public void setConcern(boolean concern) {
        this.concern = concern;
    }

    public boolean getConcern() {
        return concern;
    }

    public void setPostpictures(List<PostPicture> postpictures) {
        this.postpictures = postpictures;
    }

    public List<PostPicture> getPostpictures() {
        return postpictures;
    }

    public void setZanList(List<ZanList> zanList) {
        this.zanList = zanList;
    }

    public List<ZanList> getZanList() {
        return zanList;
    }
}
