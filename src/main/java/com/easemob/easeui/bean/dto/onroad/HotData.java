/*
 * Holds one entry of a hot post list: a post with its pictures, two boolean flags and a count,
 * each set and read through plain accessors.
 */
package com.easemob.easeui.bean.dto.onroad;

import com.easemob.easeui.bean.entity.Post;
import com.easemob.easeui.bean.entity.PostPicture;

import java.util.List;

/**
 * 热门帖子
 */
public class HotData {
    private Post post;
    /**
     * Both flags are primitive booleans that read false until their setters run.
     */
    private boolean zan;
    private boolean concern;
    private List<PostPicture> postpictures;
    /**
     * zancount is a primitive int, so an entry whose count was never set reads 0, not null.
     */
    private int zancount;//点赞数量

    public void setPost(Post post) {
        this.post = post;
    }

    public Post getPost() {
        return post;
    }

    public void setZan(boolean zan) {
        this.zan = zan;
    }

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

    public void setZancount(int zancount) {
        this.zancount = zancount;
    }

    public int getZancount() {
        return zancount;
    }
}
