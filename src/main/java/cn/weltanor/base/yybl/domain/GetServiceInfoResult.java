/*
 * Wraps one GenernalUser as sysUsrInfo, which stays null until the setter is called.
 */
package cn.weltanor.base.yybl.domain;

/**
 * 获取医生推广服务信息的返回结果类
 *
 */
public class GetServiceInfoResult {

	private GenernalUser sysUsrInfo;

	public GenernalUser getSysUsrInfo() {
		return sysUsrInfo;
	}

	public void setSysUsrInfo(GenernalUser sysUsrInfo) {
		this.sysUsrInfo = sysUsrInfo;
	}

}
