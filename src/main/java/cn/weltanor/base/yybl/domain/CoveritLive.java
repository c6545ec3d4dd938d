/*
 * Holds a success flag and a list of RowsEntity records, each carrying thdImgUrl, thdTitle,
 * thdUrl, an index, a type, a memo, a creation time and a status. The flag and the list are
 * independent: rows stays null until setRows, and success stays false until setSuccess.
 */
package cn.weltanor.base.yybl.domain;

import java.util.List;

public class CoveritLive {

    private boolean success;
    private List<RowsEntity> rows;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public static class RowsEntity {
        private String id;
        private String thdImgUrl;
        private String thdTitle;
        private String thdUrl;
        /**
         * A plain int, so an unset index reads 0, the same as an explicit 0.
         */
        private int thdIdx;
        private String thdType;
        private String thdMemo;
        /**
         * A boxed Long, unlike the int fields, so an unset createTime reads as null rather than 0.
         * Unboxing a null result into a long throws NullPointerException.
         */
        private Long createTime;
        private int status;

        public void setId(String id) {
            this.id = id;
        }

        public void setThdImgUrl(String thdImgUrl) {
            this.thdImgUrl = thdImgUrl;
        }

        public void setThdTitle(String thdTitle) {
            this.thdTitle = thdTitle;
        }

        public void setThdUrl(String thdUrl) {
            this.thdUrl = thdUrl;
        }

        public void setThdIdx(int thdIdx) {
            this.thdIdx = thdIdx;
        }

        public void setThdType(String thdType) {
            this.thdType = thdType;
        }

        public void setThdMemo(String thdMemo) {
            this.thdMemo = thdMemo;
        }

        public void setCreateTime(Long createTime) {
            this.createTime = createTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getId() {
            return id;
        }

        public String getThdImgUrl() {
            return thdImgUrl;
        }

        public String getThdTitle() {
            return thdTitle;
        }

        public String getThdUrl() {
            return thdUrl;
        }

        public String getThdType() {
            return thdType;
        }

        public int getThdIdx() {
            return thdIdx;
        }

        /**
         * Returns the boxed value as stored, including null.
         */
        public Long getCreateTime() {
            return createTime;
        }

        public String getThdMemo() {
            return thdMemo;
        }

        public int getStatus() {
            return status;
        }
    }
}
