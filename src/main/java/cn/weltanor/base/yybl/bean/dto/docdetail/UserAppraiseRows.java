/*
 * Mutable record for one row of appraisal data, holding ids, user details, a memo, a title and
 * several int counters, each read and written from outside only through its own getter and setter
 * pair.
 */
package cn.weltanor.base.yybl.bean.dto.docdetail;

import java.util.Date;

/**
 * 病人点评
 */
public class UserAppraiseRows {

    private String answerId;
    /**
     * anonFlag is a primitive boolean, so it reads false until set; its getter is named
     * getAnonFlag rather than isAnonFlag.
     */
    private boolean anonFlag;
    /**
     * The setter stores the given Date reference and the getter returns that same reference, so
     * changing the Date object elsewhere changes this field too; apprTime is a String, so no date
     * parsing happens here.
     */
    private Date birthday;
    /**
     * userSex is a plain int with no range check and reads 0 until set.
     */
    private int userSex;
    private String apprTime;
    private String userName;
    private String userId;
    private String doctorId;
    /**
     * jqNum, xzNum, appr401, appr402 and appr403 are primitive ints, so a missing value cannot be
     * told apart from 0.
     */
    private int jqNum;
    private int xzNum;
    /**
     * id is separate from answerId, userId and doctorId; nothing here links or checks them.
     */
    private String id;
    private int appr403;
    private int appr401;
    private String apprMemo;
    private int appr402;
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnonFlag(boolean anonFlag) {
        this.anonFlag = anonFlag;
    }

    public boolean getAnonFlag() {
        return anonFlag;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setApprTime(String apprTime) {
        this.apprTime = apprTime;
    }

    public String getApprTime() {
        return apprTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setJqNum(int jqNum) {
        this.jqNum = jqNum;
    }

    public int getJqNum() {
        return jqNum;
    }

    public void setXzNum(int xzNum) {
        this.xzNum = xzNum;
    }

    public int getXzNum() {
        return xzNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setAppr403(int appr403) {
        this.appr403 = appr403;
    }

    public int getAppr403() {
        return appr403;
    }

    public void setAppr401(int appr401) {
        this.appr401 = appr401;
    }

    public int getAppr401() {
        return appr401;
    }

    public void setApprMemo(String apprMemo) {
        this.apprMemo = apprMemo;
    }

    public String getApprMemo() {
        return apprMemo;
    }

    public void setAppr402(int appr402) {
        this.appr402 = appr402;
    }

    public int getAppr402() {
        return appr402;
    }

}
