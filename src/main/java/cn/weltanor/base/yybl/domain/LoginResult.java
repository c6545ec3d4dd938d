/*
 * Returns the outcome of a login: a success flag, a message and an error code, the user record,
 * the user id and token, and third-party credentials, all as plain accessors. Nothing keeps usrid
 * equal to obj's id or thirdId equal to obj's thirdId; each is set on its own.
 */
package cn.weltanor.base.yybl.domain;

public class LoginResult {

	private boolean success;//成功标志
	private String message;//消息
	private GenernalUser obj;
	private String usrid;//用户主键
	private String token;//用户令牌
	private String thirdId;//第三方用户id
	private String thirdPwd;//第三方用户密码
	
	/**
	 * Has no fixed values here; whatever String is set is returned unchanged.
	 */
	private String typeFlag;
	/**
	 * A String here, unlike JXInfo's int errorCode, so comparisons must use equals.
	 */
	private String errorCode;//错误码
	
	public String getTypeFlag() {
		return typeFlag;
	}

	public void setTypeFlag(String typeFlag) {
		this.typeFlag = typeFlag;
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

	public boolean getSuccess() {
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

	public void setObj(GenernalUser obj) {
		this.obj = obj;
	}

	public GenernalUser getObj() {
		return obj;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

}
