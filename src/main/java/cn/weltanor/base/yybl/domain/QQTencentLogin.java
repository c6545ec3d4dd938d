/*
 * Mirrors LoginResult's fields except typeFlag: a success flag, a message and a String error code,
 * the user record, the user id and token, and a third-party id and password, each set and read
 * independently with no checks.
 */
package cn.weltanor.base.yybl.domain;

/**
 * qq登录腾讯返回消息类
 * @package cn.weltanor.base.yybl.domain
 * 
 */
public class QQTencentLogin {

	private boolean success;

	private String message;

	private GenernalUser obj;

	private String usrid;
	private String token;
	private String thirdId;
	private String thirdPwd;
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

	public void setObj(GenernalUser obj) {
		this.obj = obj;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setUsrid(String usrid) {
		this.usrid = usrid;
	}

	public void setMessage(String message) {
		this.message = message;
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

	public GenernalUser getObj() {
		return obj;
	}

	/**
	 * Unlike LoginResult's getSuccess, this flag is read through isSuccess, so code that handles
	 * both classes must use the matching accessor for each.
	 */
	public boolean isSuccess() {
		return success;
	}

	public String getUsrid() {
		return usrid;
	}

	public String getMessage() {
		return message;
	}

	public String getToken() {
		return token;
	}

}
