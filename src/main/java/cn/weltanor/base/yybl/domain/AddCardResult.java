package cn.weltanor.base.yybl.domain;

/**
 * 添加或删除提现账户结果
 */
public class AddCardResult {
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
