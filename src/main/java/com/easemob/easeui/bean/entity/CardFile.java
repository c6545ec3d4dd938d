/*
 * Holds a serializable file record: an id, a creation time, the owning user's id, the file name,
 * size and type, and the raw bytes, each with a plain getter and setter.
 */
package com.easemob.easeui.bean.entity;

import java.io.Serializable;
import java.util.Date;

public class CardFile implements Serializable {
    /**
     * Because serialVersionUID is fixed at 1L, Java serialization compares this value, not one
     * computed from the class layout, when it reads stored objects back.
     */
    private static final long serialVersionUID = 1L;
    private String id;//主键
    private Date createTime;//创建时间
    private String usrId;//用户主键
    private String phoName;//附件名称
    /**
     * phoSize is stored apart from phoImg, and nothing here makes it equal to phoImg.length.
     */
    private long phoSize;//文件大小
    private byte[] phoImg;//附件
    private String phoType;
    public Date getCreateTime() {
        return createTime;
    }
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    /**
     * The byte array is passed by reference in both directions, so writing into the returned array
     * changes this record's data.
     */
    public byte[] getPhoImg() {
        return phoImg;
    }
    public void setPhoImg(byte[] phoImg) {
        this.phoImg = phoImg;
    }
    public String getPhoName() {
        return phoName;
    }
    public void setPhoName(String phoName) {
        this.phoName = phoName;
    }
    public long getPhoSize() {
        return phoSize;
    }
    public void setPhoSize(long phoSize) {
        this.phoSize = phoSize;
    }
    public String getPhoType() {
        return phoType;
    }
    public void setPhoType(String phoType) {
        this.phoType = phoType;
    }
    public String getUsrId() {
        return usrId;
    }
    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }
}
