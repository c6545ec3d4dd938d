package cn.weltanor.base.yybl.domain;

/**
 * 通过第三方id获取的医生详情
 */
public class DoctorByThirdIdResult {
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
