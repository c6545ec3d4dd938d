/*
 * Carries ids for a question, its doctor user, asking user, user and bbs, plus an Integer usrType,
 * through getter and setter pairs, with a toString that prints most of these fields.
 */
package cn.weltanor.base.yybl.bean.dto.onroad;

public class QuestionData {

    private String questionId;
    private String doctorUserId;
    /**
     * usrType is an Integer, so it stays null until set, and unboxing a null from getUsrType into
     * an int throws NullPointerException.
     */
    private Integer usrType;
    private String askUserId;
    private String userId;
    private String bbsId;

    public String getBbsId() {
        return bbsId;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Builds QuestionData{questionId='…', doctorUserId='…', usrType=…, askUserId='…',
        // userId='…'}, quoting String values and printing null as null; bbsId is not part of this
        // text.
        return "QuestionData{" +
                "questionId='" + questionId + '\'' +
                ", doctorUserId='" + doctorUserId + '\'' +
                ", usrType=" + usrType +
                ", askUserId='" + askUserId + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getDoctorUserId() {
        return doctorUserId;
    }

    public void setDoctorUserId(String doctorUserId) {
        this.doctorUserId = doctorUserId;
    }

    public Integer getUsrType() {
        return usrType;
    }

    public void setUsrType(Integer usrType) {
        this.usrType = usrType;
    }

    public String getAskUserId() {
        return askUserId;
    }

    public void setAskUserId(String askUserId) {
        this.askUserId = askUserId;
    }
}
