package cn.weltanor.base.yybl.domain;

import java.util.List;

/**
 * 群成员列表
 */
public class GroupMembersResult {
    private boolean success;
    private String message;
    private List<GenernalUser> rows;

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

    public List<GenernalUser> getRows() {
        return rows;
    }

    public void setRows(List<GenernalUser> rows) {
        this.rows = rows;
    }
}
