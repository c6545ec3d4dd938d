/*
 * Holds the ids tied to one question: a bbs id, a user id, the question id, a doctor user id and
 * an asking user id, plus a user type number.
 */
package com.easemob.easeui.bean.dto.onroad;

public class QuestionData {
    private String bbsId;
    private String userId;
    private String questionId;
    private String doctorUserId;
    /**
     * usrType is a boxed Integer, so it can be null, and unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer usrType;
    private String askUserId;

    public String getBbsId() {
        return bbsId;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Prints questionId, doctorUserId, usrType, askUserId and userId in that order, putting the
     * four strings in single quotes and leaving usrType unquoted. bbsId is not included, and a
     * null field prints as null.
     */
    @Override
    public String toString() {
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
