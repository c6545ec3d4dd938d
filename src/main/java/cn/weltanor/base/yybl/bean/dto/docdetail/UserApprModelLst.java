/*
 * Plain data holder with a getter and setter for each of one doctor id, a type code and three
 * numeric values named apprAvg, apprTotal and apprNum.
 */
package cn.weltanor.base.yybl.bean.dto.docdetail;

/**
 * 量表数据
 */
public class UserApprModelLst {

    private String doctorId;
    private String apprTypeCode;
    /**
     * apprAvg is a Double, so it stays null when never set; unboxing a null from getApprAvg into a
     * double throws NullPointerException.
     */
    private Double apprAvg;
    private int apprTotal;
    private int apprNum;

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setApprTypeCode(String apprTypeCode) {
        this.apprTypeCode = apprTypeCode;
    }

    public String getApprTypeCode() {
        return apprTypeCode;
    }

    public void setApprAvg(Double apprAvg) {
        this.apprAvg = apprAvg;
    }

    public Double getApprAvg() {
        return apprAvg;
    }

    public void setApprTotal(int apprTotal) {
        this.apprTotal = apprTotal;
    }

    public int getApprTotal() {
        return apprTotal;
    }

    public void setApprNum(int apprNum) {
        this.apprNum = apprNum;
    }

    public int getApprNum() {
        return apprNum;
    }

}
