package cn.weltanor.base.yybl.bean.dto.onroad;

/**
 * 我帮他 / 他帮我 结果
 */
public class HelpResult {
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
