package cn.weltanor.base.yybl.domain;

/**
 * 申请提现结果，失败时 error 为原因
 */
public class GetCashResult {
    private boolean success;
    private String message;
    private String error;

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

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
