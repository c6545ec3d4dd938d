/*
 * Represents a page of orders: total is a count stored as given, and rows is a list of RowsEntity
 * records, each a flat record of one order with its numbers, money amounts, times, party ids,
 * names and status flags. Both classes implement Serializable, so an instance can be written with
 * Java serialization only if every field value, including those typed Object, is itself
 * serializable. No method computes anything, total is not checked against rows.size(), and rows
 * stays null until setRows is called.
 */
package cn.weltanor.YouYibiling.domain;

import java.io.Serializable;
import java.util.List;

public class OrderListInfo implements Serializable{

    /**
     * Held by reference, not copied, so changes made to the list after setRows are visible through
     * getRows.
     */
    private List<RowsEntity> rows;
    /**
     * Stored independently of rows; nothing keeps it equal to the list length.
     */
    private int total;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public int getTotal() {
        return total;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    /**
     * Static nested class, so it can be created without an OrderListInfo instance; its getters and
     * setters pass values through unchanged.
     */
    public static class RowsEntity implements Serializable {
        private String id;
        private String orderNo;
        private String orderName;
        private String orderType;
        /**
         * Money is kept as text here while totalMoney is a double, and this class never compares
         * or converts the two.
         */
        private String orderMoney;
        /**
         * Typed Object, like usePocketMoney, needPayMony, orderDate, useRepMoney and psmTotal, so
         * the assigned value keeps its runtime type, whether number, string or null, and callers
         * must check or cast it before use.
         */
        private Object orderOff;
        private double totalMoney;
        private Object usePocketMoney;
        private Object needPayMony;
        /**
         * Takes a boxed Long but stores it in the primitive payDate, so pd must be non-null; a
         * null argument throws NullPointerException on unboxing.
         */
        public void setPayDate(Long pd){payDate = pd;}
        /**
         * Boxes the primitive field, so it never returns null; an order whose payDate was never
         * set gives 0.
         */
        public Long getPayDate(){ return payDate;}
        private long payDate;
        /**
         * Primitive long, so it reads 0 until setCreateTime is called; no unit or epoch is applied
         * here.
         */
        private long createTime;
        private String orderMemo;
        private String userId;
        private String doctorId;
        /**
         * These int flags default to 0; the class accepts any int and gives no meaning to
         * particular values.
         */
        private int orderAppraised;
        private int status;
        private int acceptFlag;
        private String userName;
        private String userSex;
        private String doctorName;
        private String doctorSex;
        private Object orderDate;
        private int orderCallMin;
        private Object useRepMoney;
        private Object psmTotal;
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

        public void setPsmTotal(Object psmTotal) {
            this.psmTotal = psmTotal;
        }

        public Object getPsmTotal() {
            return psmTotal;
        }
    }
}
