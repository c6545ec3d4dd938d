/*
 * Holds a login reply: a success flag, the GenernalUser in obj, a third-party id and password, a
 * user id, a token, a message and an error code. Every field is set and read unchanged, and
 * nothing here ties success to errorCode or to obj.
 */
package cn.weltanor.base.yybl.domain;

public class WechatLogin {

    private boolean success;
    /**
     * Null until setObj is called, whatever success holds, because no code here fills it from the
     * other fields.
     */
    private GenernalUser obj;
    private String thirdId;
    private String thirdPwd;
    private String message;
    private String usrid;
    private String token;
    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setThirdPwd(String thirdPwd) {
        this.thirdPwd = thirdPwd;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setObj(GenernalUser obj) {
        this.obj = obj;
    }

    public void setUsrid(String usrid) {
        this.usrid = usrid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getThirdPwd() {
        return thirdPwd;
    }

    public String getThirdId() {
        return thirdId;
    }

    public boolean isSuccess() {
        return success;
    }

    public GenernalUser getObj() {
        return obj;
    }

    public String getUsrid() {
        return usrid;
    }

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
