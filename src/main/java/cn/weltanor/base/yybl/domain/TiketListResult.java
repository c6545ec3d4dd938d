package cn.weltanor.base.yybl.domain;

import java.util.List;

/**
 * 套餐列表
 */
public class TiketListResult {
    private boolean success;
    private String message;
    private List<Ticket> rows;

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

    public List<Ticket> getRows() {
        return rows;
    }

    public void setRows(List<Ticket> rows) {
        this.rows = rows;
    }
}
