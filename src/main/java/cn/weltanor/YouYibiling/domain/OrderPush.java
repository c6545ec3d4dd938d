/*
 * Holds one order as a flat mutable record: identifiers, name and type, money amounts, two
 * timestamps, user and doctor ids, and three int status flags. Unlike OrderListInfo.RowsEntity,
 * the money amounts other than orderMoney are primitive doubles and orderDate is a long, so none
 * of them can be null and each reads 0 until set. Each method passes its value straight through,
 * with nothing computed or validated.
 */
package cn.weltanor.YouYibiling.domain;

public class OrderPush {

    /**
     * Nothing here requires id or orderNo to be non-null or unique.
     */
    private String id;
    private String orderNo;
    private String orderName;
    private String orderType;
    /**
     * orderMoney alone is text and is never parsed, so it and totalMoney can disagree.
     */
    private String orderMoney;
    /**
     * Double amounts carry binary floating-point rounding; for example, 0.1 + 0.2 gives
     * 0.30000000000000004, so sums of these fields may need rounding before display.
     */
    private double totalMoney;
    private double needPayMony;
    /**
     * Both times are primitive longs that default to 0; no unit is assumed here.
     */
    private long createTime;
    private long orderDate;
    private double psmTotal;
    private double usePocketMoney;
    private String userId;
    private double useRepMoney;
    private String doctorId;
    /**
     * These flags accept any int, and the class gives no meaning to particular values.
     */
    private int acceptFlag;
    private int orderAppraised;
    private int status;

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

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public void setNeedPayMony(double needPayMony) {
        this.needPayMony = needPayMony;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setOrderDate(long orderDate) {
        this.orderDate = orderDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setAcceptFlag(int acceptFlag) {
        this.acceptFlag = acceptFlag;
    }

    public void setOrderAppraised(int orderAppraised) {
        this.orderAppraised = orderAppraised;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public double getTotalMoney() {
        return totalMoney;
    }

    public double getNeedPayMony() {
        return needPayMony;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getOrderDate() {
        return orderDate;
    }

    public String getUserId() {
        return userId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public int getAcceptFlag() {
        return acceptFlag;
    }

    public int getOrderAppraised() {
        return orderAppraised;
    }

    public int getStatus() {
        return status;
    }

    public void setUsePocketMoney(double usePocketMoney) {
        this.usePocketMoney = usePocketMoney;
    }

    public double getUsePocketMoney() {
        return usePocketMoney;
    }

    public void setUseRepMoney(double useRepMoney) {
        this.useRepMoney = useRepMoney;
    }

    public void setPsmTotal(double psmTotal) {
        this.psmTotal = psmTotal;
    }

    public double getPsmTotal() {
        return psmTotal;
    }

    public double getUseRepMoney() {
        return useRepMoney;
    }
}
