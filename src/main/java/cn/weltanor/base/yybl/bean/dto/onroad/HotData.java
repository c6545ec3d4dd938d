/*
 * Holds one Post with its PostPicture list, the zan and concern flags and an int zancount, each
 * exposed by a getter and setter pair.
 */
package cn.weltanor.base.yybl.bean.dto.onroad;

import cn.weltanor.base.yybl.bean.entity.Post;
import cn.weltanor.base.yybl.bean.entity.PostPicture;

import java.util.List;

/**
 * 热门帖子
 */
public class HotData {

    private Post post;
    private boolean zan;
    private boolean concern;
    /**
     * zancount is a primitive int, so it reads 0 until set; no check ties it to the zan flag.
     */
    private int zancount;
    /**
     * postpictures stays null when never set.
     */
    private List<PostPicture> postpictures;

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
