/*
 * Serializable data holder for one collection entry: the owning usrId, a tag, a time, an int
 * msgType, and the unid and unname pair. Each setter stores its argument unchanged, with no
 * trimming.
 */
package cn.weltanor.base.yybl.bean.entity;

import java.io.Serializable;
import java.util.Date;

public class UsrCollce implements Serializable {
    /**
     * 用户收藏
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String usrId;

    private String collceTag;

    /**
     * The Date is kept by reference, so later changes to the object that was passed in show up
     * here.
     */
    private Date collceTime;

    /**
     * Primitive int, so a new object reads 0 and the field cannot be null.
     */
    private int msgType;

    private String unid;

    private String unname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCollceTag() {
        return collceTag;
    }

    public void setCollceTag(String collceTag) {
        this.collceTag = collceTag;
    }

    public Date getCollceTime() {
        return collceTime;
    }

    public void setCollceTime(Date collceTime) {
        this.collceTime = collceTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getUnid() {
        return unid;
    }

    public void setUnid(String unid) {
        this.unid = unid;
    }

    public String getUnname() {
        return unname;
    }

    public void setUnname(String unname) {
        this.unname = unname;
    }

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }
}
