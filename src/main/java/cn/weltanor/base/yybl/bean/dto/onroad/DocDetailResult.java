package cn.weltanor.base.yybl.bean.dto.onroad;

/**
 * 医生详情页结果
 */
public class DocDetailResult {
    /**
     * Only success and message are read; any other keys in the reply are dropped.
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
