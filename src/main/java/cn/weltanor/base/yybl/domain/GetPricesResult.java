/*
 * Returns a price evaluation bean with a success flag and a message; success defaults to false and
 * the other two default to null.
 */
package cn.weltanor.base.yybl.domain;

import cn.weltanor.base.yybl.bean.entity.PriceEvaluationBean;

public class GetPricesResult {
	/** 
	 * 查询服务价格评价结果类
	 */

	private PriceEvaluationBean PriceEvaluation;
	private boolean success;
	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean getSuccess() {
		return success;
	}

	/**
	 * The field is spelled PriceEvaluation, but these accessors define the bean property as
	 * priceEvaluation.
	 */
	public void setPriceEvaluation(PriceEvaluationBean priceEvaluation) {
		this.PriceEvaluation = priceEvaluation;
	}

	public PriceEvaluationBean getPriceEvaluation() {
		return PriceEvaluation;
	}
	private String message;

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	
}
