package cn.weltanor.base.yybl.domain;

/**
 * 默认提现账户
 */
public class DefalutAliAccountResult {
    private boolean success;
    private String message;
    /**
     * Stays null when the reply has no obj key; check before use.
     */
    private AliAccount obj;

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

    public AliAccount getObj() {
        return obj;
    }

    public void setObj(AliAccount obj) {
        this.obj = obj;
    }
}
