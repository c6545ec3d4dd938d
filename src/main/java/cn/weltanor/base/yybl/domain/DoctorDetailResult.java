/*
 * Gathers one doctor's detail result: a success flag, appraisal rows and model lists with their
 * totals, service price entries, several counters, the doctor's GenernalUser record and a
 * DoctorInfo for askDoctor, plus the service title, type and attention flag. Every field is filled
 * through its own setter and read back unchanged. No getter derives or substitutes a value, so
 * unset lists and objects come back null and unset counters come back 0.
 */
package cn.weltanor.base.yybl.domain;

import cn.weltanor.base.yybl.bean.dto.docdetail.UserApprModelLst;
import cn.weltanor.base.yybl.bean.dto.docdetail.UserAppraiseRows;
import cn.weltanor.base.yybl.bean.entity.DoctorsServicePriceLst;

import java.util.List;

public class DoctorDetailResult {

    private boolean success;

    /**
     * Null until setUserAppraiseRows. userAppraiseTotal is set separately, so it can be larger
     * than the list size when only part of the rows is held.
     */
    private List<UserAppraiseRows> userAppraiseRows;

    private int praiseCount;

    private int snum;//关注数量

    private int sfrNum;

    private int anum;//评论数量

    private List<DoctorsServicePriceLst> doctorsServicePriceLst;//图文咨询服务金额

    /**
     * userApprModelLstTotal is a count of its own, not computed from this list, so the two can
     * disagree if only one of them is set.
     */
    private List<UserApprModelLst> userApprModelLst;

    private int userApprModelLstTotal;

    private int userAppraiseTotal;

    private GenernalUser DoctorUsrInfo;

    /**
     * Stored independently of userAppraiseTotal and userApprModelLstTotal; nothing here keeps
     * these totals in step.
     */
    private int apprTotal;

    /**
     * xzNum and jqNum are plain ints with no link to the other counters; both read 0 until set.
     */
    private int xzNum;
    private int jqNum;
    /**
     * A DoctorInfo whose getters already map most null Strings to empty ones; the reference itself
     * is null until setAskDoctor is called.
     */
    private DoctorInfo askDoctor;//助手医生
    private String spName;//服务标题
    private String spFreqMethod;//服务类型
    /**
     * Kept as a String, so compare it with "1" using equals. It is null when never set.
     */
    private String isAttention;//1是已关注
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUserAppraiseRows(List<UserAppraiseRows> userAppraiseRows) {
        this.userAppraiseRows = userAppraiseRows;
    }

    public List<UserAppraiseRows> getUserAppraiseRows() {
        return userAppraiseRows;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setSnum(int snum) {
        this.snum = snum;
    }

    public int getSnum() {
        return snum;
    }

    public void setSfrNum(int sfrNum) {
        this.sfrNum = sfrNum;
    }

    public int getSfrNum() {
        return sfrNum;
    }

    public void setAnum(int anum) {
        this.anum = anum;
    }

    public int getAnum() {
        return anum;
    }

    public void setDoctorsServicePriceLst(List<DoctorsServicePriceLst> doctorsServicePriceLst) {
        this.doctorsServicePriceLst = doctorsServicePriceLst;
    }

    public List<DoctorsServicePriceLst> getDoctorsServicePriceLst() {
        return doctorsServicePriceLst;
    }

    public void setUserApprModelLst(List<UserApprModelLst> userApprModelLst) {
        this.userApprModelLst = userApprModelLst;
    }

    public List<UserApprModelLst> getUserApprModelLst() {
        return userApprModelLst;
    }

    public void setUserApprModelLstTotal(int userApprModelLstTotal) {
        this.userApprModelLstTotal = userApprModelLstTotal;
    }

    public int getUserApprModelLstTotal() {
        return userApprModelLstTotal;
    }

    public void setUserAppraiseTotal(int userAppraiseTotal) {
        this.userAppraiseTotal = userAppraiseTotal;
    }

    public int getUserAppraiseTotal() {
        return userAppraiseTotal;
    }

    public void setDoctorUsrInfo(GenernalUser DoctorUsrInfo) {
        this.DoctorUsrInfo = DoctorUsrInfo;
    }

    public GenernalUser getDoctorUsrInfo() {
        return DoctorUsrInfo;
    }

    public void setApprTotal(int apprTotal) {
        this.apprTotal = apprTotal;
    }

    public int getApprTotal() {
        return apprTotal;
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

    public void setAskDoctor(DoctorInfo askDoctor) {
        this.askDoctor = askDoctor;
    }

    public DoctorInfo getAskDoctor() {
        return askDoctor;
    }

    public String getSpName() {
        return spName;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public String getSpFreqMethod() {
        return spFreqMethod;
    }

    public void setSpFreqMethod(String spFreqMethod) {
        this.spFreqMethod = spFreqMethod;
    }

    public String getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(String isAttention) {
        this.isAttention = isAttention;
    }
}
