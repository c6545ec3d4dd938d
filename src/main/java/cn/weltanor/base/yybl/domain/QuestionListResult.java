package cn.weltanor.base.yybl.domain;

import java.util.List;

/**
 * 用户的问题列表
 */
public class QuestionListResult {
    private boolean success;
    private String message;
    private int total;
    private List<UserQuestion> rows;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<UserQuestion> getRows() {
        return rows;
    }

    public void setRows(List<UserQuestion> rows) {
        this.rows = rows;
    }
}
