/*
 * Serializable data holder for one title entry: an Integer id, a creation time and four String
 * fields, each with its setter written before its getter.
 */
package cn.weltanor.base.yybl.bean.entity;

import java.io.Serializable;
import java.util.Date;

public class ZhiCheng implements Serializable {
    private Date createTime;

    private Integer id;

    /**
     * sort is held as a String, so comparing two values with compareTo gives text order, in which
     * "10" comes before "9".
     */
    private String sort;

    private String titleName;

    private String userRole;

    /**
     * valid is a String rather than a Boolean, and nothing here limits which values it may hold.
     */
    private String valid;

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSort() {
        return sort;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getValid() {
        return valid;
    }
}
