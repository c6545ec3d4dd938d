package cn.weltanor.base.yybl.domain;

/**
 * 设置密码 / 更新用户类型结果
 */
public class AppChangePwdResult {
    /**
     * Filled from the JSON reply by field name; unknown keys are ignored.
     */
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
