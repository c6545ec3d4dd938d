package cn.weltanor.base.yybl.domain;

/**
 * 修改密码 / 重置密码结果
 */
public class ForgetPwdResult {
    private boolean success;
    private String message;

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
}
