/*
 * Holds one interview request with its purpose, time, memo, creation time, patient id, origin
 * code, status and the user's nickname. The fields are plain get/set pairs with no checks or
 * defaults.
 */
package cn.weltanor.base.yybl.domain;

public class UserQuestion {
    private String id;
    /**
     * 访谈目的
     */
    private String askQuestion;
    /**
     * 访谈时间
     */
    private String aqTime;
    /**
     * 备注
     */
    private String askMemo;
    /**
     * 创建时间
     */
    private Long createTime;
    /**
     * 患者ID
     */
    private String askUserId;
    /**
     * 0预约、1主动约、2任务
     */
    private String askFrom;
    /**
     * A boxed Integer, so an unset status is null, which is distinct from a status of 0.
     */
    private Integer status;
    /**
     * 用户名字
     */
    private String nickName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAskQuestion() {
        return askQuestion;
    }

    public void setAskQuestion(String askQuestion) {
        this.askQuestion = askQuestion;
    }

    public String getAqTime() {
        return aqTime;
    }

    public void setAqTime(String aqTime) {
        this.aqTime = aqTime;
    }

    public String getAskMemo() {
        return askMemo;
    }

    public void setAskMemo(String askMemo) {
        this.askMemo = askMemo;
    }

    /**
     * Returns a boxed Long, so the result is null when createTime was never set, and unboxing it
     * into a long then throws NullPointerException.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getAskUserId() {
        return askUserId;
    }

    public void setAskUserId(String askUserId) {
        this.askUserId = askUserId;
    }

    public String getAskFrom() {
        return askFrom;
    }

    public void setAskFrom(String askFrom) {
        this.askFrom = askFrom;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
