package cn.weltanor.base.yybl.bean.dto.onroad;

/**
 * 批量保存用户评价结果
 */
public class SaveCommentListResult {
    /**
     * Filled from the JSON reply by field name; renaming a field breaks parsing.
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
