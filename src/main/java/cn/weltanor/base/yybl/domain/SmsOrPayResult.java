package cn.weltanor.base.yybl.domain;

/**
 * 获取验证码或订单支付结果
 */
public class SmsOrPayResult {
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
