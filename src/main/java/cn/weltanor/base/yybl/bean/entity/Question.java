package cn.weltanor.base.yybl.bean.entity;

/**
 * 问题（患者的咨询）
 */
public class Question {
    /**
     * Times are plain strings, so the Date timestamp adapter never touches them; their format is
     * whatever the server sends.
     */
    private String askUserId;
    private String askQuestion;
    private String aqTime;
    private String askMemo;
    private String createTime;

    public String getAskUserId() {
        return askUserId;
    }

    public void setAskUserId(String askUserId) {
        this.askUserId = askUserId;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
