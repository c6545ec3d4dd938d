/*
 * Holds a praise record that ties a user to a post through usrId and bbsId, with a creation time
 * and the user's display name, picture path, type and third-party id.
 */
package com.easemob.easeui.bean.entity;

import java.io.Serializable;

public class PraiseBbs implements Serializable {
    private String id;

    private String usrId;

    private String bbsId;

    private Long createTime;//创建时间

    private String usrName;//用户名称

    private String headPhoPath;//头像路径

    private String usrType;

    private String thirdId;

    public String getId() {
        return id;
    }

    /**
     * The setters for id, usrId and bbsId trim whitespace and keep null as null, so " u7 " is
     * stored as "u7". The remaining setters store their values unchanged.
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

    public String getBbsId() {
        return bbsId;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId == null ? null : bbsId.trim();
    }

    public Long getCreateTime() {
        return createTime;
    }

    /**
     * createTime is a boxed Long and stays null until it is set.
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getUsrName() {
        return usrName;
    }

    public void setUsrName(String usrName) {
        this.usrName = usrName;
    }

    public String getHeadPhoPath() {
        return headPhoPath;
    }

    public void setHeadPhoPath(String headPhoPath) {
        this.headPhoPath = headPhoPath;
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
