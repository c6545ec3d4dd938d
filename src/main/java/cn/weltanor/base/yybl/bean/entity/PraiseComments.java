/*
 * A serializable wrapper that bundles a praise record, a comment record, a message id, a creation
 * time, a list of pictures and a UsrBbsJPush user into one object. Accessors store and return
 * references as given, so nested objects and the list are shared with the caller, not copied.
 */
package cn.weltanor.base.yybl.bean.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 前端实体类
 *
 */
public class PraiseComments implements Serializable {

	/**
     * 点赞记录
     * */
    private PraiseBbs praiseBbs;

    /**
     * 评论记录
     * */
    private CommentsBbs commentsBbs;

    /**
     * 记录ID
     * */
    private String msgId;

    /**
     * 创建时间
     * */
    private Long createTime;

    /**
     * 关联图片
     * */
    private List<PostPicture> photosBbsList;
    /**
     * 关联用户
     * */
    private UsrBbsJPush usrBbs;

    /**
     * Either the praise or the comment may be set here. No code in this class requires one, or
     * stops both being set at once.
     */
    public PraiseBbs getPraiseBbs() {
        return praiseBbs;
    }

    public void setPraiseBbs(PraiseBbs praiseBbs) {
        this.praiseBbs = praiseBbs;
    }

    public CommentsBbs getCommentsBbs() {
        return commentsBbs;
    }

    public void setCommentsBbs(CommentsBbs commentsBbs) {
        this.commentsBbs = commentsBbs;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    /**
     * Kept apart from the createTime held by the nested praise or comment record; setting one
     * leaves the other unchanged.
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public List<PostPicture> getPhotosBbsList() {
        return photosBbsList;
    }

    public void setPhotosBbsList(List<PostPicture> photosBbsList) {
        this.photosBbsList = photosBbsList;
    }

    public UsrBbsJPush getUsrBbs() {
        return usrBbs;
    }

    public void setUsrBbs(UsrBbsJPush usrBbs) {
        this.usrBbs = usrBbs;
    }
}
