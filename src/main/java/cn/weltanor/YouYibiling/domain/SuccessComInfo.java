/*
 * Wraps a success flag with an ObjEntity payload that records one appraisal: its time, its answer,
 * user and doctor ids, an anonymity flag, a memo and several loosely typed appraisal fields. Each
 * accessor only stores or returns its field, so values come out exactly as they were set, and obj
 * stays null until setObj is called.
 */
package cn.weltanor.YouYibiling.domain;

public class SuccessComInfo {

    /**
     * A primitive, so it reads false when never set.
     */
    private boolean success;
    private ObjEntity obj;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public boolean isSuccess() {
        return success;
    }

    public ObjEntity getObj() {
        return obj;
    }

    /**
     * Static nested class that needs no outer instance.
     */
    public static class ObjEntity {
        /**
         * Primitive long that reads 0 until setApprTime; no unit is applied.
         */
        private long apprTime;
        private String answerId;
        private String userId;
        private String id;
        private String doctorId;
        /**
         * Defaults to false, so an entity is not anonymous unless setAnonFlag(true) is called.
         */
        private boolean anonFlag;
        /**
         * Typed Object, so the stored value keeps whatever runtime type was assigned; readers of
         * apprLevel, apprNum, apprTypeCode and apprTypeName must check or cast it before use.
         */
        private Object apprLevel;
        private String apprMemo;
        private Object apprNum;
        private Object apprTypeCode;
        private Object apprTypeName;

        public void setId(String id) {
            this.id = id;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public void setApprLevel(Object apprLevel) {
            this.apprLevel = apprLevel;
        }

        public void setApprMemo(String apprMemo) {
            this.apprMemo = apprMemo;
        }

        public void setApprNum(Object apprNum) {
            this.apprNum = apprNum;
        }

        public void setApprTime(long apprTime) {
            this.apprTime = apprTime;
        }

        public void setApprTypeCode(Object apprTypeCode) {
            this.apprTypeCode = apprTypeCode;
        }

        public void setApprTypeName(Object apprTypeName) {
            this.apprTypeName = apprTypeName;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }



        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getId() {
            return id;
        }

        public String getAnswerId() {
            return answerId;
        }

        public Object getApprLevel() {
            return apprLevel;
        }

        public String getApprMemo() {
            return apprMemo;
        }

        public Object getApprNum() {
            return apprNum;
        }

        public long getApprTime() {
            return apprTime;
        }

        public Object getApprTypeCode() {
            return apprTypeCode;
        }

        public Object getApprTypeName() {
            return apprTypeName;
        }

        public String getDoctorId() {
            return doctorId;
        }



        public String getUserId() {
            return userId;
        }

        public boolean isAnonFlag() {
            return anonFlag;
        }

        public void setAnonFlag(boolean anonFlag) {
            this.anonFlag = anonFlag;
        }
    }
}
