package cn.weltanor.base.yybl.domain;

/**
 * 更新医生认证信息结果
 */
public class UploadAuthResult {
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
