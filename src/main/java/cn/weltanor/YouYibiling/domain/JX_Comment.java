/*
 * Holds two lists returned together, sbRows and uaaRows, each row a plain record whose getters
 * return fields unchanged. Neither the wrapper nor the nested row classes implement Serializable.
 * Both row types carry doctorId and answerId fields, but nothing here joins the two lists or
 * checks that they agree.
 */
package cn.weltanor.YouYibiling.domain;

import java.util.List;

/**
 * 推荐医生获取点赞打赏记录、评论信息接口
 * 
 */
public class JX_Comment {
	/**
	 * Null until setSbRows is called; the getter hands back the same list, not a copy.
	 */
	private List<SbRowsEntity> sbRows;
	private List<UaaRowsEntity> uaaRows;

	public void setSbRows(List<SbRowsEntity> sbRows) {
		this.sbRows = sbRows;
	}

	public void setUaaRows(List<UaaRowsEntity> uaaRows) {
		this.uaaRows = uaaRows;
	}

	public List<SbRowsEntity> getSbRows() {
		return sbRows;
	}

	public List<UaaRowsEntity> getUaaRows() {
		return uaaRows;
	}

	public static class UaaRowsEntity {
		private String id;
		private String answerId;
		/**
		 * apprLevel and apprMemo are typed Object, so they hold whatever value is stored, and
		 * readers must check the runtime type before casting.
		 */
		private Object apprLevel;
		private Object apprMemo;
		/**
		 * Float, 0.0f until set; the setter enforces no range.
		 */
		private float apprNum;
		/**
		 * Primitive long, so an unset time reads 0 rather than null.
		 */
		private long apprTime;
		private String apprTypeCode;
		private String apprTypeName;
		private String doctorId;
		private String userId;

		public void setId(String id) {
			this.id = id;
		}

		public void setAnswerId(String answerId) {
			this.answerId = answerId;
		}

		public void setApprLevel(Object apprLevel) {
			this.apprLevel = apprLevel;
		}

		public void setApprMemo(Object apprMemo) {
			this.apprMemo = apprMemo;
		}

		public void setApprNum(float apprNum) {
			this.apprNum = apprNum;
		}

		public void setApprTime(long apprTime) {
			this.apprTime = apprTime;
		}

		public void setApprTypeCode(String apprTypeCode) {
			this.apprTypeCode = apprTypeCode;
		}

		public void setApprTypeName(String apprTypeName) {
			this.apprTypeName = apprTypeName;
		}

		public void setDoctorId(String doctorId) {
			this.doctorId = doctorId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getId() {
			return id;
		}

		public String getAnswerId() {
			return answerId;
		}

		public Object getApprLevel() {
			return apprLevel;
		}

		public Object getApprMemo() {
			return apprMemo;
		}

		public float getApprNum() {
			return apprNum;
		}

		public long getApprTime() {
			return apprTime;
		}

		public String getApprTypeCode() {
			return apprTypeCode;
		}

		public String getApprTypeName() {
			return apprTypeName;
		}

		public String getDoctorId() {
			return doctorId;
		}

		public String getUserId() {
			return userId;
		}
	}

	public static class SbRowsEntity {
		private String id;
		private String orderNo;
		private String userId;
		/**
		 * userName and doctorName are typed Object while the ids beside them are Strings; getters
		 * return them unconverted and possibly null, so callers need a type and null check.
		 */
		private Object userName;
		private String doctorId;
		private Object doctorName;
		private String sbType;
		private String sbName;
		private int sbNum;
		private double perPrice;
		/**
		 * Stored, not computed: nothing derives it from sbNum and perPrice, so a row with sbNum 3
		 * and perPrice 2.0 keeps whatever totalMoney was set, not necessarily 6.0. Both are
		 * doubles, so sums carry binary rounding, for example 0.1 + 0.2 gives 0.30000000000000004.
		 */
		private double totalMoney;
		/**
		 * Plain int that reads 0 when unset; this class gives its values no meaning.
		 */
		private int status;
		private long createTime;
		private String answerId;

		public void setId(String id) {
			this.id = id;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public void setUserName(Object userName) {
			this.userName = userName;
		}

		public void setDoctorId(String doctorId) {
			this.doctorId = doctorId;
		}

		public void setDoctorName(Object doctorName) {
			this.doctorName = doctorName;
		}

		public void setSbType(String sbType) {
			this.sbType = sbType;
		}

		public void setSbName(String sbName) {
			this.sbName = sbName;
		}

		public void setSbNum(int sbNum) {
			this.sbNum = sbNum;
		}

		public void setPerPrice(double perPrice) {
			this.perPrice = perPrice;
		}

		public void setTotalMoney(double totalMoney) {
			this.totalMoney = totalMoney;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public void setAnswerId(String answerId) {
			this.answerId = answerId;
		}

		public String getId() {
			return id;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public String getUserId() {
			return userId;
		}

		public Object getUserName() {
			return userName;
		}

		public String getDoctorId() {
			return doctorId;
		}

		public Object getDoctorName() {
			return doctorName;
		}

		public String getSbType() {
			return sbType;
		}

		public String getSbName() {
			return sbName;
		}

		public int getSbNum() {
			return sbNum;
		}

		public double getPerPrice() {
			return perPrice;
		}

		public double getTotalMoney() {
			return totalMoney;
		}

		public int getStatus() {
			return status;
		}

		public long getCreateTime() {
			return createTime;
		}

		public String getAnswerId() {
			return answerId;
		}
	}
}
