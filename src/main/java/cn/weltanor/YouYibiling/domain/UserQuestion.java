/*
 * Holds one user question as a mutable bean: id, question text, time text, memo, creator id,
 * source, status and nickname. createTime and status are boxed (Long and Integer), so unlike the
 * primitive fields in UserQuestionList.RowsEntity they can be null, and each accessor returns
 * whatever was stored.
 */
package cn.weltanor.YouYibiling.domain;

public class UserQuestion {
    private String id;
    private String askQuestion;
    private String aqTime;
    private String askMemo;
    /**
     * Unboxing a null getCreateTime() into a long throws NullPointerException, so callers must
     * check for null first.
     */
    private Long createTime;
	private String askUserId;
	private String askFrom;
	private Integer status;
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
