/*
 * Groups one Post with its CommentList entries, PostPicture list and ZanList entries, plus two
 * boolean flags named zan and concern. Every field is set and read from outside only through its
 * own setter and getter.
 */
package cn.weltanor.base.yybl.bean.dto.onroad;

import cn.weltanor.base.yybl.bean.entity.Post;
import cn.weltanor.base.yybl.bean.entity.PostPicture;

import java.util.List;

/**
 * 帖子详情
 */
public class DetailData {

    private Post post;
    /**
     * The three List fields are null until set; the setters keep the given list as is, so later
     * changes to it show through the getter.
     */
    private List<CommentList> commentList;
    private boolean zan;
    private boolean concern;
    private List<PostPicture> postpictures;
    private List<ZanList> zanList;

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
