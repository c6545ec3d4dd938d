/*
 * Wraps a result as a success flag, an optional message and an ObjEntity payload that describes
 * one asked question with its ids, text fields, creation time and status. The setters and getters
 * pass values through, so obj is null whenever nothing was set, and callers should check isSuccess
 * and obj before reading the payload.
 */
package cn.weltanor.YouYibiling.domain;

public class SentOrder {

    private boolean success;
    private ObjEntity obj;
    /**
     * May be null; no default text is supplied.
     */
    private String message;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public ObjEntity getObj() {
        return obj;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Static nested, so it can be built on its own and attached through setObj.
     */
    public static class ObjEntity {
        private String id;
        private String aqTime;
        private String askFrom;
        private String askMemo;
        private String askQuestion;
        private String askUserId;
        /**
         * Reads 0 until set.
         */
        private long createTime;
        private int status;

        public void setId(String id) {
            this.id = id;
        }

        public void setAqTime(String aqTime) {
            this.aqTime = aqTime;
        }

        public void setAskFrom(String askFrom) {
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

        /**
         * Declared to return Object although the field is a String, so callers need a cast or
         * toString to use it as text.
         */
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
