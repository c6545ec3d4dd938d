/*
 * Data holder for one doctor's figures under an apprTypeCode, with one getter and setter per field
 * and no other logic.
 */
package com.easemob.easeui.bean.dto.docdetail;

public class UserApprModelLst {
    private String doctorId;
    private String apprTypeCode;
    /**
     * A boxed Double, so unlike the int fields it stays null until set, and unboxing it to a
     * double would then throw NullPointerException. The int fields read as 0 when unset.
     */
    private Double apprAvg;
    private int apprTotal;
    private int apprNum;

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorId() {
        return this.doctorId;

    }

    public void setApprTypeCode(String apprTypeCode) {
        this.apprTypeCode = apprTypeCode;
    }

    public String getApprTypeCode() {
        return this.apprTypeCode;

    }

    public void setApprAvg(Double apprAvg) {
        this.apprAvg = apprAvg;
    }

    public Double getApprAvg() {
        return this.apprAvg;

    }

    public void setApprTotal(int apprTotal) {
        this.apprTotal = apprTotal;
    }

    public int getApprTotal() {
        return this.apprTotal;

    }

    public void setApprNum(int apprNum) {
        this.apprNum = apprNum;
    }

    public int getApprNum() {
        return this.apprNum;

    }

}
