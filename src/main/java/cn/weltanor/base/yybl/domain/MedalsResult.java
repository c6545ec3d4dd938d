package cn.weltanor.base.yybl.domain;

import java.util.List;

/**
 * 医生锦旗数量
 */
public class MedalsResult {
    private boolean success;
    private String message;
    private List<MedalInfo> rows;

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

    public List<MedalInfo> getRows() {
        return rows;
    }

    public void setRows(List<MedalInfo> rows) {
        this.rows = rows;
    }
}
