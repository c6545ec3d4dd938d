package cn.weltanor.base.yybl.domain;

import java.util.List;

/**
 * 用户提现账户列表
 */
public class CashNumListResult {
    private boolean success;
    private String message;
    /**
     * Stays null when the reply has no rows key; check before iterating.
     */
    private List<AliAccount> rows;

    public boolean getSuccess() {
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

    public List<AliAccount> getRows() {
        return rows;
    }

    public void setRows(List<AliAccount> rows) {
        this.rows = rows;
    }
}
