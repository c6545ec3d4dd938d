/*
 * Wraps one order with a success flag, an integer error code and a message; the nested OrderEntity
 * holds the order itself. Every member is a plain accessor, so nothing here checks that success
 * agrees with errorCode or that the money fields add up. OrderEntity mixes String, double, long,
 * int and Object fields, and its types differ from OrderInfo's for the same names, so copying
 * between the two needs explicit conversion.
 */
package cn.weltanor.base.yybl.domain;

public class JXInfo {

    private boolean success;
    /**
     * Primitive int, so an unset code reads 0 and cannot be told apart from an explicit 0;
     * LoginResult keeps its error code as a String instead.
     */
    private int errorCode;
    private String message;
    private OrderEntity order;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrder(OrderEntity order) {
        this.order = order;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public OrderEntity getOrder() {
        return order;
    }

    /**
     * Static, so it can be created without a JXInfo instance and then attached to one through
     * setOrder.
     */
    public static class OrderEntity {

        private String id;
        private String orderNo;
        private String orderName;
        private String orderType;
        /**
         * Amounts use three representations: orderMoney is a String, totalMoney and needPayMony
         * are doubles, and orderOff, usePocketMoney and useRepMoney are Objects holding whatever
         * was assigned. Summing them needs parsing or casting first, and doubles carry binary
         * rounding; for example, 0.1 + 0.2 gives 0.30000000000000004.
         */
        private String orderMoney;
        private Object orderOff;
        private double totalMoney;
        private Object usePocketMoney;
        /**
         * Spelled needPayMony as in OrderInfo, but it is a double here, where OrderInfo keeps an
         * Object.
         */
        private double needPayMony;
        /**
         * createTime is an Object here but a long in OrderInfo, while orderDate is a long here but
         * an Object there; the two classes are not interchangeable without conversion.
         */
        private Object createTime;
        private String orderMemo;
        private String userId;
        private String doctorId;
        /**
         * The int flags orderAppraised, status and acceptFlag default to 0 when never set, so an
         * unset status cannot be told apart from a status of 0.
         */
        private int orderAppraised;
        private int status;
        private int acceptFlag;
        private long orderDate;
        /**
         * An Object here but an int in OrderInfo.
         */
        private Object orderCallMin;
        private Object useRepMoney;
        /**
         * The name and sex fields are typed Object, unlike OrderInfo's Strings, so reading them as
         * text needs a cast or toString and may meet null.
         */
        private Object userName;
        private Object userSex;
        private Object doctorName;
        private Object doctorSex;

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

        public void setNeedPayMony(double needPayMony) {
            this.needPayMony = needPayMony;
        }

        public void setCreateTime(Object createTime) {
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

        public void setOrderDate(long orderDate) {
            this.orderDate = orderDate;
        }

        public void setOrderCallMin(Object orderCallMin) {
            this.orderCallMin = orderCallMin;
        }

        public void setUseRepMoney(Object useRepMoney) {
            this.useRepMoney = useRepMoney;
        }

        public void setUserName(Object userName) {
            this.userName = userName;
        }

        public void setUserSex(Object userSex) {
            this.userSex = userSex;
        }

        public void setDoctorName(Object doctorName) {
            this.doctorName = doctorName;
        }

        public void setDoctorSex(Object doctorSex) {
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

        public double getTotalMoney() {
            return totalMoney;
        }

        public Object getUsePocketMoney() {
            return usePocketMoney;
        }

        public double getNeedPayMony() {
            return needPayMony;
        }

        public Object getCreateTime() {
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

        public long getOrderDate() {
            return orderDate;
        }

        public Object getOrderCallMin() {
            return orderCallMin;
        }

        public Object getUseRepMoney() {
            return useRepMoney;
        }

        public Object getUserName() {
            return userName;
        }

        public Object getUserSex() {
            return userSex;
        }

        public Object getDoctorName() {
            return doctorName;
        }

        public Object getDoctorSex() {
            return doctorSex;
        }
    }
}
