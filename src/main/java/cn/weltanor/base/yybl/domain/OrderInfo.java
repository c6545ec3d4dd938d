/*
 * Holds one order's identity, amounts, timestamps, status flags and the names of both parties as a
 * plain bean, as carried by ItemOrderDetailResult. Money appears as a String, a double and several
 * Objects, so any sum needs parsing or casting first. The status, acceptFlag and orderAppraised
 * ints default to 0 when unset, and 0 is also a real value in each of their documented codes.
 */
package cn.weltanor.base.yybl.domain;

public class OrderInfo {
	private String id;//订单ID
	private String orderNo;//订单号
	private String orderName;//订单名称
	private String orderType;//订单类型，：00，抢单；01，自定义（电话提问）；02，图文提问，03, 图文复诊，04套餐订单， 07预约号。 8  健管服务订购，9图文复诊ID，10设备订购 ,12健康管家签约
	/**
	 * Stored as text, so arithmetic with totalMoney needs parsing first; the setter accepts any
	 * String, including null.
	 */
	private String orderMoney;//订单总金额
	private Object orderOff;//订单优惠总额
	private double totalMoney;//订单需要付款金额
	private Object usePocketMoney;//使用钱包金额
	private Object needPayMony;//需要在线支付金额
	/**
	 * createTime and payDate are primitive longs, so an unset time reads 0 rather than null.
	 */
	private long createTime;//创建时间
	private long payDate;//支付时间
	private String orderMemo;//订单描述
	private String userId;//患者用户ID
	private String doctorId;//医生用户ID
	private int orderAppraised;//订单是否评论，1，已评论，0未评论
	private int status;//订单状态，-1 未生效,0为初始未支付, 1为支付成功,2为订单完成(订单完成表示答案已发布),3为 订单未完成，医生未作答,4为订单取消支付
	private int acceptFlag;//订单接受标识：0:未接受，1：医生接受，-1：用户取消
	private String userName;//用户名
	private String userSex;//患者性别
	private String doctorName;//医生名
	private String doctorSex;//医生性别
	/**
	 * Unlike the long createTime and payDate, this is an Object, so its value keeps whatever type
	 * was assigned.
	 */
	private Object orderDate;
	private int orderCallMin;//提问时间（分钟）
	private Object useRepMoney;//使用红包金额
	/**
	 * psmTotal and the other Object amounts are returned exactly as stored, with no conversion.
	 */
	private Object psmTotal;//使用百姓积分
	
	
	
	public Object getPsmTotal() {
		return psmTotal;
	}

	public void setPsmTotal(Object psmTotal) {
		this.psmTotal = psmTotal;
	}

	public void setId(String id) {
		this.id = id;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}
	public void setOrderOff(Object orderOff) {
		this.orderOff = orderOff;
	}
	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}
	public void setUsePocketMoney(Object usePocketMoney) {
		this.usePocketMoney = usePocketMoney;
	}
	public void setNeedPayMony(Object needPayMony) {
		this.needPayMony = needPayMony;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setOrderMemo(String orderMemo) {
		this.orderMemo = orderMemo;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public void setOrderAppraised(int orderAppraised) {
		this.orderAppraised = orderAppraised;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setAcceptFlag(int acceptFlag) {
		this.acceptFlag = acceptFlag;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public void setDoctorSex(String doctorSex) {
		this.doctorSex = doctorSex;
	}
	public String getId() {
		return id;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public String getOrderName() {
		return orderName;
	}
	public String getOrderType() {
		return orderType;
	}
	public String getOrderMoney() {
		return orderMoney;
	}
	public Object getOrderOff() {
		return orderOff;
	}
	/**
	 * Returns the double as stored; it is not computed from orderMoney, orderOff or the other
	 * amounts.
	 */
	public double getTotalMoney() {
		return totalMoney;
	}
	public Object getUsePocketMoney() {
		return usePocketMoney;
	}
	public Object getNeedPayMony() {
		return needPayMony;
	}
	public long getCreateTime() {
		return createTime;
	}
	public String getOrderMemo() {
		return orderMemo;
	}
	public String getUserId() {
		return userId;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public int getOrderAppraised() {
		return orderAppraised;
	}
	public int getStatus() {
		return status;
	}
	public int getAcceptFlag() {
		return acceptFlag;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserSex() {
		return userSex;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public String getDoctorSex() {
		return doctorSex;
	}

	public void setOrderDate(Object orderDate) {
		this.orderDate = orderDate;
	}

	/**
	 * Primitive int, so an unset duration reads 0.
	 */
	public void setOrderCallMin(int orderCallMin) {
		this.orderCallMin = orderCallMin;
	}

	public void setUseRepMoney(Object useRepMoney) {
		this.useRepMoney = useRepMoney;
	}

	public Object getOrderDate() {
		return orderDate;
	}

	public int getOrderCallMin() {
		return orderCallMin;
	}

	public Object getUseRepMoney() {
		return useRepMoney;
	}

	/**
	 * payDate is a primitive long but is exposed as Long. The getter autoboxes, so it never
	 * returns null, and the setter unboxes, so setPayDate(null) throws NullPointerException.
	 */
	public Long getPayDate() {
		return payDate;
	}

	public void setPayDate(Long payDate) {
		this.payDate = payDate;
	}
	
	
	
	
}
