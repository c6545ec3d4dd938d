/*
 * Holds one record with a doctor id, a name, a description and a second description, medication
 * and frequency text, plus create and update times kept as Strings. Every getter except getId
 * turns a null field into an empty string, so callers can print or concatenate the values without
 * null checks. The class is Serializable.
 */
package cn.weltanor.base.yybl.domain;

import java.io.Serializable;

public class SpecialInfo implements Serializable{

    private String id;
    private String createTime;
    private String doctorId;
    private String spDesc;
    private String spFreqMethod;
    private String spMedi;
    private String spName;
    private String spSecDesc;
    private String updateTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setSpDesc(String spDesc) {
        this.spDesc = spDesc;
    }

    public void setSpFreqMethod(String spFreqMethod) {
        this.spFreqMethod = spFreqMethod;
    }

    public void setSpMedi(String spMedi) {
        this.spMedi = spMedi;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public void setSpSecDesc(String spSecDesc) {
        this.spSecDesc = spSecDesc;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Unlike the other getters, this returns null as is when no id was set.
     */
    public String getId() {
        return id;
    }

    /**
     * For example, a record with no createTime set returns "" here, while a record with a value
     * set returns that value unchanged.
     */
    public String getCreateTime() {
        return createTime==null?"":createTime;
    }

    public String getDoctorId() {
        return doctorId==null?"":doctorId;
    }

    public String getSpDesc() {
        return spDesc==null?"":spDesc;
    }

    public String getSpFreqMethod() {
        return spFreqMethod==null?"":spFreqMethod;
    }

    public String getSpMedi() {
        return spMedi==null?"":spMedi;
    }

    public String getSpName() {
        return spName==null?"":spName;
    }

    public String getSpSecDesc() {
        return spSecDesc==null?"":spSecDesc;
    }

    public String getUpdateTime() {
        return updateTime==null?"":updateTime;
    }
}
