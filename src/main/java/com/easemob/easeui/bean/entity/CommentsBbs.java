/*
 * Holds a comment record for a post: the ids of the comment, its author and its post, a creation
 * time, the text, a parent link and the author's display fields. The setters for the three ids
 * trim surrounding whitespace, while every other setter stores its value unchanged.
 */
package com.easemob.easeui.bean.entity;

import java.io.Serializable;

public class CommentsBbs implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String  id) {
        // A null id stays null, and any other value loses its leading and trailing whitespace, so
        // " c1 " is stored as "c1". The same rule applies to usrId and bbsId.
        this.id = id == null ? null : id.trim();
    }

    private String usrId;

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String  usrId) {
        this.usrId = usrId == null ? null : usrId.trim();
    }

    private String bbsId;

    public String getBbsId() {
        return bbsId;
    }

    public void setBbsId(String  bbsId) {
        this.bbsId = bbsId == null ? null : bbsId.trim();
    }

    /**
     * createTime is a boxed Long, so an unset time is null rather than 0.
     */
    private Long createTime;//评论的时间

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long  createTime) {
        this.createTime = createTime;
    }

    private String commentsMsg;//评论内容

    public String getCommentsMsg() {
        return commentsMsg;
    }

    public void setCommentsMsg(String  commentsMsg) {
        this.commentsMsg = commentsMsg;
    }

    /**
     * pId holds a parent id as a string, while parent holds a whole CommentsBbs object. Separate
     * setters fill them, and nothing checks that they agree.
     */
    private String pId;//父类ID

    public String getpId() {
        return pId;
    }

    public void setpId(String  pId) {
        this.pId = pId;
    }

    private String usrName;//姓名

    public String getUsrName() {
        return usrName;
    }

    public void setUsrName(String  usrName) {
        this.usrName = usrName;
    }

    /**
     * useSex is a primitive int and reads 0 when it was never set.
     */
    private int useSex;//性别

    public int getUseSex() {
        return useSex;
    }

    public void setUseSex(int  useSex) {
        this.useSex = useSex;
    }

    private String headPhoPath;//头像路径

    public String getHeadPhoPath() {
        return headPhoPath;
    }

    public void setHeadPhoPath(String  headPhoPath) {
        this.headPhoPath = headPhoPath;
    }

    /**
     * parent has the same type as this class, so a chain of replies can be followed through
     * getParent one level at a time until it returns null.
     */
    private CommentsBbs parent;//       父类信息

    public CommentsBbs getParent() {
        return parent;
    }

    public void setParent(CommentsBbs  parent) {
        this.parent = parent;
    }

    private String usrType;

    public String getUsrType() {
        return usrType;
    }

    public void setUsrType(String usrType) {
        this.usrType = usrType;
    }

    private String thirdId;

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }
}
