/*
 * Represents a list of user questions with a total count. Each row is a RowsEntity holding an id,
 * time text, source, memo, question text, asker id, creation time and status. total and rows are
 * set independently, and the list is kept by reference.
 */
package cn.weltanor.YouYibiling.domain;

import cn.weltanor.base.yybl.domain.UserQuestion;

import java.util.List;

public class UserQuestionList {

    private int total;
    /**
     * Null until setRows; getRows returns the same list object, so changes made through it affect
     * this instance.
     */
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
        private String id;
        private String aqTime;
        /**
         * askFrom is typed Object here, so callers must check or cast the stored value before
         * treating it as text.
         */
        private Object askFrom;
        private String askMemo;
        private String askQuestion;
        private String askUserId;
        /**
         * Primitive long and int, so both read 0 when not set and can never be null.
         */
        private long createTime;
        private int status;

        public void setId(String id) {
            this.id = id;
        }

        public void setAqTime(String aqTime) {
            this.aqTime = aqTime;
        }

        public void setAskFrom(Object askFrom) {
            this.askFrom = askFrom;
        }

        public void setAskMemo(String askMemo) {
            this.askMemo = askMemo;
        }

        public void setAskQuestion(String askQuestion) {
            this.askQuestion = askQuestion;
        }

        public void setAskUserId(String askUserId) {
            this.askUserId = askUserId;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getId() {
            return id;
        }

        public String getAqTime() {
            return aqTime;
        }

        public Object getAskFrom() {
            return askFrom;
        }

        public String getAskMemo() {
            return askMemo;
        }

        public String getAskQuestion() {
            return askQuestion;
        }

        public String getAskUserId() {
            return askUserId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getStatus() {
            return status;
        }
    }
}
