package cn.weltanor.base.yybl.domain;

/**
 * 用户对医生的满意度结果
 */
public class UserSatisfyDoctorResult {
    private boolean success;
    private String message;
    /**
     * 满意度（好感度）分数
     */
    private Integer satisfyNum;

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

    public Integer getSatisfyNum() {
        return satisfyNum;
    }
}
