package cn.weltanor.base.yybl.domain;

/**
 * 单个好友信息
 */
public class FindOneFriendResult {
    private boolean success;
    private String message;
    private GenernalUser obj;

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

    public GenernalUser getObj() {
        return obj;
    }

    public void setObj(GenernalUser obj) {
        this.obj = obj;
    }
}
