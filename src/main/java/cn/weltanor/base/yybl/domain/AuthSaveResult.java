package cn.weltanor.base.yybl.domain;

/**
 * 保存实名认证信息结果
 */
public class AuthSaveResult {
    private boolean success;
    private String message;

    /**
     * Named getSuccess, not isSuccess, unlike most result classes here.
     */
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
