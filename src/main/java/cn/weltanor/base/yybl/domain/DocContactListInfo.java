package cn.weltanor.base.yybl.domain;

/**
 * 咨询过的医生列表
 */
public class DocContactListInfo {
    private boolean success;
    private String message;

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
}
