/*
 * Holds a picture record tied to a post through bbsId, with its own id, size, name, path, url,
 * creation time, owner fields, type and pixel dimensions. Every setter stores its argument as
 * given, so unlike PhotosBbs, nothing is trimmed.
 */
package com.easemob.easeui.bean.entity;

import java.io.Serializable;

public class PostPicture implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String bbsId;

    public String getBbsId() {
        return bbsId;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    /**
     * phoSize is a primitive long and reads 0 when unset, while width and height are boxed
     * Integers that stay null until set.
     */
    private long phoSize;//文件大小

    public long getPhoSize() {
        return phoSize;
    }

    public void setPhoSize(long phoSize) {
        this.phoSize = phoSize;
    }

    private String phoName;
    public String getPhoName() {
        return phoName;
    }
    public void setPhoName(String phoName) {
        this.phoName = phoName;
    }

    private String phoPath;
    public String getPhoPath() {
        return phoPath;
    }
    public void setPhoPath(String phoPath) {
        this.phoPath = phoPath;
    }

    private String phoUrl;
    public String getPhoUrl() {
        return phoUrl;
    }
    public void setPhoUrl(String phoUrl) {
        this.phoUrl = phoUrl;
    }

    /**
     * createTime is a boxed Long, which matches CommentsBbs and PraiseBbs rather than the Date
     * used by Post.
     */
    private Long createTime;//创建时间
    public Long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * usrBbs is a plain String here, whereas PhotosBbs keeps a UsrBbs object under the same name.
     */
    private String usrBbs;
    public String getUsrBbs() {
        return usrBbs;
    }
    public void setUsrBbs(String usrBbs) {
        this.usrBbs = usrBbs;
    }

    private String usrId;
    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    private String phoType;

    public String getPhoType() {
        return phoType;
    }

    public void setPhoType(String phoType) {
        this.phoType = phoType;
    }

    /**
     * width and height are separate boxed values, so computing a ratio needs both to be non-null
     * and height to be non-zero. For example, 1200 / 800 gives 1 in integer division and 1.5 only
     * after casting to double.
     */
    private Integer width;

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    private Integer height;

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }
}
