/*
 * A serializable record linking a user id to a third-party id and a third-party password string,
 * with an int type and an int status.
 */
package cn.weltanor.base.yybl.bean.entity;

import java.io.Serializable;

/**
 * 记录第三方id
 *
 */
public class ThirdGather implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String id;
	/**
	 * The status and thirdType fields are primitive ints, so both read as 0 until set. This class
	 * defines no meaning for any of their values.
	 */
	private int status;
	private String thirdId;
	private String thirdPwd;
	private int thirdType;
	private String usrId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getThirdId() {
		return thirdId;
	}
	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}
	public String getThirdPwd() {
		return thirdPwd;
	}
	public void setThirdPwd(String thirdPwd) {
		this.thirdPwd = thirdPwd;
	}
	public int getThirdType() {
		return thirdType;
	}
	public void setThirdType(int thirdType) {
		this.thirdType = thirdType;
	}
	public String getUsrId() {
		return usrId;
	}
	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}

}
