/*
 * A serializable comment record linking a user id to a post id, with the commenter's name, sex and
 * avatar path, a parent id and a parent comment object, a user type and a third-party id. Only the
 * id, user id and post id setters trim surrounding whitespace, and they keep null as null. All
 * other setters store their values unchanged.
 */
package cn.weltanor.base.yybl.bean.entity;

import java.io.Serializable;

/**
 * 评论记录表(CommentsBbs)表实体类
 *
 */
public class CommentsBbs implements Serializable {

    /**
     * id
     */
    private String id;


    /**
     * 用户id
     */
    private String usrId;


    /**
     * 动弹id
     */
    private String bbsId;


    /**
     * 创建时间
     */
    private Long createTime;


    /**
     * 评论内容
     */
    private String commentsMsg;

    /**
     * 父类ID
     * */
    private String pId;

    /**
     * 用户名
     * */
    private String usrName;

    /**
     * 用户性别
     * */
    private int useSex;

    /**
     * 用户头像路径
     * */
    private String headPhoPath;

    /**
     * Holds the parent comment object itself, apart from pId. No code here keeps the two
     * consistent, so a caller that sets one must also set the other.
     */
    private CommentsBbs parent;

    //广场动态所属用户类型ID
    private String usrType;
    //第三方生成ID
    private String thirdId;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Trims so ids match regardless of surrounding spaces: " 42 " is stored as "42". A null
        // argument is stored as null instead of throwing.
        this.id = id == null ? null : id.trim();
    }

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId == null ? null : usrId.trim();
    }

    public String getBbsId() {
        return bbsId;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId == null ? null : bbsId.trim();
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getCommentsMsg() {
        return commentsMsg;
    }

    public void setCommentsMsg(String commentsMsg) {
        this.commentsMsg = commentsMsg;
    }

    /**
     * The accessors keep the field's lowercase first letter, as getpId and setpId, so code that
     * looks for getPId will not find them.
     */
    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        // Unlike the three id setters above, this stores the value untrimmed, so " 7" and "7" stay
        // distinct.
        this.pId = pId;
    }

    public String getUsrName() {
        return usrName;
    }

    public void setUsrName(String usrName) {
        this.usrName = usrName;
    }

    /**
     * A primitive int, so an unset sex reads as 0 and can never be null.
     */
    public int getUseSex() {
        return useSex;
    }

    public void setUseSex(int useSex) {
        this.useSex = useSex;
    }

    public String getHeadPhoPath() {
        return headPhoPath;
    }

    public void setHeadPhoPath(String headPhoPath) {
        this.headPhoPath = headPhoPath;
    }

    public CommentsBbs getParent() {
        return parent;
    }

    public void setParent(CommentsBbs parent) {
        this.parent = parent;
    }

    public String getUsrType() {
        return usrType;
    }

    public void setUsrType(String usrType) {
        this.usrType = usrType;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }
}
