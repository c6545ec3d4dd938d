/*
 * Holds a wallet history as a total and a list of RowsEntity entries. Each entry has an order id,
 * a type code, a user id, two amounts with their type names, a memo and a creation time. Entries
 * define equality and hashing on order id, user id and creation time only. Two entries with the
 * same keys but different amounts therefore count as one in a HashSet or as a map key.
 */
package cn.weltanor.base.yybl.domain;

import java.util.List;

public class WalletDetail {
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

    public static class RowsEntity {

        private String orderId;
        private String typeCode;
        private String userId;
        /**
         * A boxed Float that stays null until setRepMoney runs. The setter takes a primitive
         * float, so once a value is set the field cannot be made null again through this class.
         */
        private Float repMoney;
        private String repTypeName;
        private Float rmbMoney;
        private String rmbTypeName;
        private String logMemo;
        /**
         * A primitive long, so an unset entry has createTime 0 and matches any other unset entry
         * on this key.
         */
        private long createTime;

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setTypeCode(String typeCode) {
            this.typeCode = typeCode;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setRepMoney(float repMoney) {
            this.repMoney = repMoney;
        }

        public void setRepTypeName(String repTypeName) {
            this.repTypeName = repTypeName;
        }

        public void setRmbMoney(float rmbMoney) {
            this.rmbMoney = rmbMoney;
        }

        public void setRmbTypeName(String rmbTypeName) {
            this.rmbTypeName = rmbTypeName;
        }

        public void setLogMemo(String logMemo) {
            this.logMemo = logMemo;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public String getUserId() {
            return userId;
        }

        public Float getRepMoney() {
            return repMoney;
        }

        public String getRepTypeName() {
            return repTypeName;
        }

        public Float getRmbMoney() {
            return rmbMoney;
        }

        public String getRmbTypeName() {
            return rmbTypeName;
        }

        public String getLogMemo() {
            return logMemo;
        }

        public long getCreateTime() {
            return createTime;
        }

        // Only orderId, userId and createTime identify an entry
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Uses getClass rather than instanceof, so an instance of a subclass never equals a
            // RowsEntity.
            if (o == null || getClass() != o.getClass()) return false;

            RowsEntity that = (RowsEntity) o;

            if (createTime != that.createTime) return false;
            // A null-safe comparison: two null orderIds match, but a null and a non-null orderId
            // do not.
            if (orderId != null ? !orderId.equals(that.orderId) : that.orderId != null) return false;
            if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Mixes the same three keys that equals uses, with the multiplier 31, so equal entries
            // always get equal hashes.
            int result = orderId != null ? orderId.hashCode() : 0;
            result = 31 * result + (userId != null ? userId.hashCode() : 0);
            // Folds the 64-bit time into 32 bits by XOR-ing its high and low halves. For example,
            // createTime 4294967298 (2^32+2) gives 1 ^ 4294967298 = 4294967299, which casts to the
            // int 3. With a null orderId and a null userId the hash is then 3.
            result = 31 * result + (int) (createTime ^ (createTime >>> 32));
            return result;
        }
    }
}
