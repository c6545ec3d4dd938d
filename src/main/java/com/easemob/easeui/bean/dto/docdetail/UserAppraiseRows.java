/*
 * Plain data holder for one row of a doctor's appraisal list. It has one private field per value
 * and a matching getter and setter, with no checks or logic, so any value, null included, is
 * stored exactly as given.
 */
package com.easemob.easeui.bean.dto.docdetail;

import java.util.Date;

public class UserAppraiseRows {

    private String answerId;
    private boolean anonFlag;
    private String userName;
    /**
     * apprTime is kept as raw text while birthday is a Date, so the two need different handling
     * when shown, parsed or compared.
     */
    private String apprTime;
    /**
     * The setter stores the caller's Date object and the getter returns that same object, so
     * changing it from outside also changes this row.
     */
    private Date birthday;
    /**
     * Plain ints read as 0 when never set, so an unset sex or count cannot be told apart from a
     * real 0.
     */
    private int userSex;
    private String id;
    private String apprMemo;
    private String doctorId;
    private int jqNum;
    private int appr402;
    private int appr403;
    private int appr401;
    private int xzNum;
    private String userId;
    private String title;

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAnswerId() {
        return this.answerId;
    }

    public void setAnonFlag(boolean anonFlag) {
        this.anonFlag = anonFlag;
    }

    public boolean getAnonFlag() {
        return this.anonFlag;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Date getBirthday() {
        return this.birthday;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public int getUserSex() {
        return this.userSex;
    }

    public void setApprTime(String apprTime) {
        this.apprTime = apprTime;
    }

    public String getApprTime() {
        return this.apprTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return this.userName;

    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;

    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorId() {
        return this.doctorId;

    }

    public void setJqNum(int jqNum) {
        this.jqNum = jqNum;
    }

    public int getJqNum() {
        return this.jqNum;

    }

    public void setXzNum(int xzNum) {
        this.xzNum = xzNum;
    }

    public int getXzNum() {
        return this.xzNum;

    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;

    }

    public void setAppr403(int appr403) {
        this.appr403 = appr403;
    }

    public int getAppr403() {
        return this.appr403;

    }

    public void setAppr401(int appr401) {
        this.appr401 = appr401;
    }

    public int getAppr401() {
        return this.appr401;

    }

    public void setApprMemo(String apprMemo) {
        this.apprMemo = apprMemo;
    }

    public String getApprMemo() {
        return this.apprMemo;

    }

    public void setAppr402(int appr402) {
        this.appr402 = appr402;
    }

    public int getAppr402() {
        return this.appr402;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
