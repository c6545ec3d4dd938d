/*
 * Holds a post record: the author's ids and display fields, the position and address at posting
 * time, the message text, counters for praise, comments, views and shares, a creation time, a sort
 * value and a status, plus lists of its pictures, comments and praise records. Every value passes
 * through a getter and setter with no checks or conversion, so a caller reads back exactly what it
 * set.
 */
package com.easemob.easeui.bean.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Post implements Serializable {
    private String id;//	主键

    private String usrId;//	用户主键

    /**
     * The coordinates are boxed Doubles, so a post without a position holds null, and reading one
     * into a double without a null check throws NullPointerException.
     */
    private Double currXpos;//	当前X坐标

    private Double currYpos;//	当前Y坐标

    private String currAddr;//	当前地址

    private String usrMsg;

    /**
     * All four counters are boxed Integers that start as null, not 0. An expression such as
     * getPraiseTotal() + 1 throws NullPointerException until a value has been set.
     */
    private Integer praiseTotal;//	点赞总数

    private Integer commentsTotal;// 评论总数

    private Integer browseTotal;// 浏览总数

    private Integer shareTimes;// 分享总数

    /**
     * createTime is a java.util.Date, while CommentsBbs, PraiseBbs and PostPicture keep their
     * times as Long values, so code that combines them must convert between the two.
     */
    private Date createTime;// 创建时间

    private Integer orderByFlag;// 排序字段

    /**
     * PostDetailResult has a field with the same name that is set on its own, and nothing keeps
     * the two values in step.
     */
    private String currUsrPraiseBbsId;

    private Integer itStatus;

    private String usrName;//	用户名称

    private String headPhoPath;//	头像路径

    private String usrType;

    private String thirdId;

    /**
     * photosBbsList holds PostPicture entries, not PhotosBbs entries.
     */
    private List<PostPicture> photosBbsList;

    private List<CommentsBbs> commentsBbsList;

    /**
     * The three lists start null and are stored by reference, so if a caller later changes a list
     * it passed in, the post changes too.
     */
    private List<PraiseBbs> praiseBbsList;



    public Integer getShareTimes() {
        return shareTimes;
    }

    public void setShareTimes(Integer shareTimes) {
        this.shareTimes = shareTimes;
    }

    public Integer getBrowseTotal() {
        return browseTotal;
    }

    public void setBrowseTotal(Integer browseTotal) {
        this.browseTotal = browseTotal;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public Double getCurrXpos() {
        return currXpos;
    }

    public void setCurrXpos(Double currXpos) {
        this.currXpos = currXpos;
    }

    public Double getCurrYpos() {
        return currYpos;
    }

    public void setCurrYpos(Double currYpos) {
        this.currYpos = currYpos;
    }

    public String getCurrAddr() {
        return currAddr;
    }

    public void setCurrAddr(String currAddr) {
        this.currAddr = currAddr;
    }

    public String getUsrMsg() {
        return usrMsg;
    }

    public void setUsrMsg(String usrMsg) {
        this.usrMsg = usrMsg;
    }

    public Integer getPraiseTotal() {
        return praiseTotal;
    }

    public void setPraiseTotal(Integer praiseTotal) {
        this.praiseTotal = praiseTotal;
    }

    public Integer getCommentsTotal() {
        return commentsTotal;
    }

    public void setCommentsTotal(Integer commentsTotal) {
        this.commentsTotal = commentsTotal;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getItStatus() {
        return itStatus;
    }

    public void setItStatus(Integer itStatus) {
        this.itStatus = itStatus;
    }

    public List<PostPicture> getPhotosBbsList() {
        return photosBbsList;
    }

    public void setPhotosBbsList(List<PostPicture> photosBbsList) {
        this.photosBbsList = photosBbsList;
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

    public String getHeadPhoPath() {
        return headPhoPath;
    }

    public void setHeadPhoPath(String headPhoPath) {
        this.headPhoPath = headPhoPath;
    }

    public Integer getOrderByFlag() {
        return orderByFlag;
    }

    public void setOrderByFlag(Integer orderByFlag) {
        this.orderByFlag = orderByFlag;
    }

    public List<CommentsBbs> getCommentsBbsList() {
        return commentsBbsList;
    }

    public void setCommentsBbsList(List<CommentsBbs> commentsBbsList) {
        this.commentsBbsList = commentsBbsList;
    }

    public List<PraiseBbs> getPraiseBbsList() {
        return praiseBbsList;
    }

    public void setPraiseBbsList(List<PraiseBbs> praiseBbsList) {
        this.praiseBbsList = praiseBbsList;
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
