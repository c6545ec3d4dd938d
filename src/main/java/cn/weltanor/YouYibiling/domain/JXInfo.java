/*
 * Carries one order result: a success flag, an integer error code, a message and a nested
 * OrderEntity holding the order's details. Both classes are plain holders whose setters store and
 * getters return each field unchanged, with no checks, and an unset field keeps the Java default
 * of false, 0 or null until its setter runs.
 */
package cn.weltanor.YouYibiling.domain;

public class JXInfo {

    private boolean success;
    private int errorCode;
    private String message;

    /**
     * Null until setOrder is called, so getOrder can return null and callers reading order details
     * must check it first.
     */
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

    /**
     * The success flag uses the is- prefix, unlike OrderInfo, whose equivalent getter is
     * getSuccess.
     */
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
     * Order details with mixed field types: some values are String, some int or long, and several
     * are typed only as Object, so their runtime type depends on whatever value was passed to the
     * setter.
     */
    public static class OrderEntity {
        private String id;
        private String orderNo;
        private String orderName;
        private String orderType;
        /**
         * Amount-like values come in three types here: orderMoney is a String, totalMoney and
         * needPayMony are int, and orderOff, usePocketMoney and useRepMoney are Object, so
         * arithmetic across them needs conversion first.
         */
        private String orderMoney;
        private Object orderOff;
        private int totalMoney;
        private Object usePocketMoney;
        private int needPayMony;
        /**
         * createTime is an Object while orderDate below is a long, so the two time values cannot
         * be handled the same way.
         */
        private Object createTime;
        private String orderMemo;
        private String userId;
        private String doctorId;
        private int orderAppraised;
        private int status;
        private int acceptFlag;
        /**
         * Stored as a long; getOrderDate returns 0 when it was never set.
         */
        private long orderDate;
        private Object orderCallMin;
        private Object useRepMoney;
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

        public void setTotalMoney(int totalMoney) {
            this.totalMoney = totalMoney;
        }

        public void setUsePocketMoney(Object usePocketMoney) {
            this.usePocketMoney = usePocketMoney;
        }

        public void setNeedPayMony(int needPayMony) {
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

        /**
         * Returns the raw Object as stored; callers must cast or convert it themselves, and a null
         * means it was never set or was set to null.
         */
        public Object getOrderOff() {
            return orderOff;
        }

        public int getTotalMoney() {
            return totalMoney;
        }

        public Object getUsePocketMoney() {
            return usePocketMoney;
        }

        public int getNeedPayMony() {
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

        /**
         * status and acceptFlag are plain ints whose meaning is not checked here; their setters
         * accept any int value.
         */
        public int getStatus() {
            return status;
        }

        public int getAcceptFlag() {
            return acceptFlag;
        }

        /**
         * Primitive return, so there is no null case; 0 is returned both when the date was never
         * set and when it was set to 0.
         */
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

        /**
         * Like the other Object getters, hands back whatever was passed to setDoctorSex with no
         * conversion.
         */
        public Object getDoctorSex() {
            return doctorSex;
        }
    }
}
