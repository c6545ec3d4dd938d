/*
 * Holds the same fields as UsrBbs with the same setter behavior, except that createTime is a Long
 * instead of a Date, so copying between the two classes needs that field converted. No copying
 * code lives here. Each field is set and read on its own.
 */
package cn.weltanor.base.yybl.bean.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class UsrBbsJPush {
    private String id;

    private String usrId;

    private BigDecimal currXpos;

    private BigDecimal currYpos;

    private String currAddr;

    private String usrMsg;

    private Integer praiseTotal;

    private Integer commentsTotal;

    /**
     * Kept as a boxed Long, so it may be null, and unboxing a null value into a long throws
     * NullPointerException.
     */
    private Long createTime;

    //综合评分(0正常发布;1,精华帖；9举报)
    private int itStatus;

    /**
     * Starts as an empty ArrayList, and the getter returns this same list, so a caller that adds
     * to it changes the object; setPhotosBbsList(null) leaves the field null.
     */
    private List<PhotosBbs> photosBbsList = new ArrayList<PhotosBbs>();

    //判断用户是否点赞多当前方案
    private String currUsrPraiseBbsId;

    //用户名字
    private String usrName;
    public String getId() {
        return id;
    }

    /**
     * setId, setUsrId, setCurrAddr and setUsrMsg trim their input and pass null through, while
     * setCurrUsrPraiseBbsId and setUsrName store their values as given.
     */
    public void setId(String id) {
        this.id = id == null ? null : id.trim();
    }

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId == null ? null : usrId.trim();
    }

    public BigDecimal getCurrXpos() {
        return currXpos;
    }

    public void setCurrXpos(BigDecimal currXpos) {
        this.currXpos = currXpos;
    }

    public BigDecimal getCurrYpos() {
        return currYpos;
    }

    public void setCurrYpos(BigDecimal currYpos) {
        this.currYpos = currYpos;
    }

    public String getCurrAddr() {
        return currAddr;
    }

    public void setCurrAddr(String currAddr) {
        this.currAddr = currAddr == null ? null : currAddr.trim();
    }

    public String getUsrMsg() {
        return usrMsg;
    }

    public void setUsrMsg(String usrMsg) {
        this.usrMsg = usrMsg == null ? null : usrMsg.trim();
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

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public int getItStatus() {
        return itStatus;
    }

    /**
     * Any int is stored without a range check, and a new object reads 0 because the field is
     * primitive.
     */
    public void setItStatus(int itStatus) {
        this.itStatus = itStatus;
    }

    public List<PhotosBbs> getPhotosBbsList() {
        return photosBbsList;
    }

    public void setPhotosBbsList(List<PhotosBbs> photosBbsList) {
        this.photosBbsList = photosBbsList;
    }

    public String getCurrUsrPraiseBbsId() {
        return currUsrPraiseBbsId;
    }

    public void setCurrUsrPraiseBbsId(String currUsrPraiseBbsId) {
        this.currUsrPraiseBbsId = currUsrPraiseBbsId;
    }

    public String getUsrName() {
        return usrName;
    }

    public void setUsrName(String usrName) {
        this.usrName = usrName;
    }
}
