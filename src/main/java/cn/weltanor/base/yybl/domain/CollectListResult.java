package cn.weltanor.base.yybl.domain;

import java.util.List;

/**
 * 收藏消息列表
 */
public class CollectListResult {
    private boolean success;
    private String message;
    /**
     * Stays null when the reply has no rows key; check before iterating.
     */
    private List<CollectMessageInfo> rows;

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

    public List<CollectMessageInfo> getRows() {
        return rows;
    }

    public void setRows(List<CollectMessageInfo> rows) {
        this.rows = rows;
    }
}
