/*
 * Holds a list of rows and a separate int total. Nothing ties total to rows.size(), so the two can
 * differ. rows starts null until setRows is called, and the list passed in is stored by reference
 * as given. Each RowsEntity is a flat record of accessors with no derived values.
 */
package cn.weltanor.base.yybl.domain;

import java.util.List;

public class JXNum {

    /**
     * Primitive int, so it reads 0 when never set, including while rows is still null.
     */
    private int total;
    private List<RowsEntity> rows;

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
     * Static nested, so rows can be built without a JXNum instance.
     */
    public static class RowsEntity {

        /**
         * Most fields are Object and hold whatever value was assigned; only doctorId and sbType
         * are Strings and sbNum and status are ints, so the rest need casting before typed use.
         */
        private Object id;
        private Object orderNo;
        private Object userId;
        private Object userName;
        private String doctorId;
        private Object doctorName;
        private String sbType;
        private Object sbName;
        /**
         * sbNum and status default to 0 when unset.
         */
        private int sbNum;
        private Object perPrice;
        /**
         * Stored, not computed; nothing in the class derives it from sbNum and perPrice.
         */
        private Object totalMoney;
        private int status;
        private Object createTime;
        private Object answerId;

        public void setId(Object id) {
            this.id = id;
        }

        public void setOrderNo(Object orderNo) {
            this.orderNo = orderNo;
        }

        public void setUserId(Object userId) {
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

        public void setSbName(Object sbName) {
            this.sbName = sbName;
        }

        public void setSbNum(int sbNum) {
            this.sbNum = sbNum;
        }

        public void setPerPrice(Object perPrice) {
            this.perPrice = perPrice;
        }

        public void setTotalMoney(Object totalMoney) {
            this.totalMoney = totalMoney;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public void setAnswerId(Object answerId) {
            this.answerId = answerId;
        }

        public Object getId() {
            return id;
        }

        public Object getOrderNo() {
            return orderNo;
        }

        public Object getUserId() {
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

        public Object getSbName() {
            return sbName;
        }

        public int getSbNum() {
            return sbNum;
        }

        public Object getPerPrice() {
            return perPrice;
        }

        public Object getTotalMoney() {
            return totalMoney;
        }

        public int getStatus() {
            return status;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public Object getAnswerId() {
            return answerId;
        }
    }
}
