/*
 * Carries five share and approval counters for a doctor as boxed Integer values with plain getters
 * and setters; nothing here computes or checks them.
 */
package cn.weltanor.base.yybl.domain;

public class DoctorShareCountResult {
	/**分享人数 */
	private Integer snum;
	/** 通过转发而注册的人数*/
	private Integer sfrNum;
	/**最近六个月的点赞数*/
	private Integer praiseCount;
	/**点赞人数*/
	private Integer apprTotal;
	/**分享后注册的实名认证的人数*/
	private Integer anum;

	
	/**
	 * Every counter is an Integer, so one never set reads as null rather than zero, and unboxing
	 * it into an int throws NullPointerException.
	 */
	public Integer getApprTotal() {
		return apprTotal;
	}

	public void setApprTotal(Integer apprTotal) {
		this.apprTotal = apprTotal;
	}

	public Integer getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(Integer praiseCount) {
		this.praiseCount = praiseCount;
	}

	public Integer getSnum() {
		return snum;
	}

	public void setSnum(Integer snum) {
		this.snum = snum;
	}

	public Integer getSfrNum() {
		return sfrNum;
	}

	public void setSfrNum(Integer sfrNum) {
		this.sfrNum = sfrNum;
	}

	public Integer getAnum() {
		return anum;
	}

	public void setAnum(Integer anum) {
		this.anum = anum;
	}
}
