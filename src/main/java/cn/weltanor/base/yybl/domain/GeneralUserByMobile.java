/*
 * Pairs a success flag with one user record; success starts false and obj starts null until their
 * setters are called.
 */
package cn.weltanor.base.yybl.domain;

public class GeneralUserByMobile {
	private boolean success;

	private GenernalUser obj;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setObj(GenernalUser obj) {
		this.obj = obj;
	}

	public boolean getSuccess() {
		return success;
	}

	public GenernalUser getObj() {
		return obj;
	}

}
