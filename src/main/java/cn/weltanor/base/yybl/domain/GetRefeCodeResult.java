package cn.weltanor.base.yybl.domain;

/**
 * 获取邀请码结果
 */
public class GetRefeCodeResult {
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
