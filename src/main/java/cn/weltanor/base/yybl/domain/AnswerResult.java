package cn.weltanor.base.yybl.domain;

/**
 * 医生回答问题结果
 */
public class AnswerResult {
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
