/*
 * Carries one page of comment rows: a total count plus a list of RowsEntity records, each filled
 * through setters and read back through plain getters. Nothing is computed or checked, and every
 * getter returns the stored value as is, including null. Only the nested RowsEntity implements
 * Serializable, so a single row can go through Java serialization, while serializing the wrapper
 * would throw NotSerializableException.
 */
package cn.weltanor.YouYibiling.domain;

import java.io.Serializable;
import java.util.List;

public class DocInfoComment
{
  /**
   * Set independently of rows, so it need not match rows.size(); for example total may be 40 while
   * rows holds 10 entries, and it stays 0 until set.
   */
  private int total;
  /**
   * Null until setRows is called; the list is kept by reference, so later changes the caller makes
   * to it show through getRows.
   */
  private List<RowsEntity> rows;

  public void setTotal(int total)
  {
    this.total = total;
  }

  public void setRows(List<RowsEntity> rows) {
    this.rows = rows;
  }

  public int getTotal() {
    return this.total;
  }

  public List<RowsEntity> getRows() {
    return this.rows;
  }

  public static class RowsEntity implements Serializable {
    private String id;
    private String answerId;
    private String apprMemo;
    /**
     * appr401, appr402 and appr403 are three separate double values that start at 0.0; nothing
     * ties them to each other or to apprMemo.
     */
    private double appr401;
    private double appr402;
    private double appr403;
    private long apprTime;
    private String doctorId;
    private String userId;
    private String userName;
    private String userSex;
    private int jqNum;
    private int xzNum;
    private String title;
    private String userRegion;
    private long userBirthDay;
    /**
     * Read through isAnonFlag rather than a get method; it defaults to false, so a row whose flag
     * was never set reads false.
     */
    private boolean anonFlag;

    public boolean isAnonFlag() {
      return this.anonFlag;
    }

    public void setAnonFlag(boolean anonFlag) {
      this.anonFlag = anonFlag;
    }

    public void setId(String id)
    {
      this.id = id;
    }

    public void setAnswerId(String answerId) {
      this.answerId = answerId;
    }

    public void setApprMemo(String apprMemo) {
      this.apprMemo = apprMemo;
    }

    public void setAppr401(double appr401) {
      this.appr401 = appr401;
    }

    public void setAppr402(double appr402) {
      this.appr402 = appr402;
    }

    public void setAppr403(double appr403) {
      this.appr403 = appr403;
    }

    public void setApprTime(long apprTime) {
      this.apprTime = apprTime;
    }

    public void setDoctorId(String doctorId) {
      this.doctorId = doctorId;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }

    public void setUserName(String userName) {
      this.userName = userName;
    }

    public void setUserSex(String userSex) {
      this.userSex = userSex;
    }

    public void setJqNum(int jqNum) {
      this.jqNum = jqNum;
    }

    public void setXzNum(int xzNum) {
      this.xzNum = xzNum;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public void setUserRegion(String userRegion) {
      this.userRegion = userRegion;
    }

    public void setUserBirthDay(long userBirthDay) {
      this.userBirthDay = userBirthDay;
    }

    public String getId() {
      return this.id;
    }

    public String getAnswerId() {
      return this.answerId;
    }

    public String getApprMemo() {
      return this.apprMemo;
    }

    public double getAppr401() {
      return this.appr401;
    }

    public double getAppr402() {
      return this.appr402;
    }

    public double getAppr403() {
      return this.appr403;
    }

    public long getApprTime() {
      return this.apprTime;
    }

    public String getDoctorId() {
      return this.doctorId;
    }

    public String getUserId() {
      return this.userId;
    }

    public String getUserName() {
      return this.userName;
    }

    public String getUserSex() {
      return this.userSex;
    }

    public int getJqNum() {
      return this.jqNum;
    }

    public int getXzNum() {
      return this.xzNum;
    }

    public String getTitle() {
      return this.title;
    }

    public String getUserRegion() {
      return this.userRegion;
    }

    public long getUserBirthDay() {
      return this.userBirthDay;
    }
  }
}
