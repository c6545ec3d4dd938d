/*
 * Carries a reply made of a success flag, error and message texts, and an ObjEntity with details
 * such as real name, hospital, department, phone, address and work dates. Every field is read and
 * written through plain accessors, with no checks.
 */
package cn.weltanor.base.yybl.domain;

public class SendCardOrder {

    /**
     * Null until setObj is called, so calling getObj().getId() on an unfilled reply throws
     * NullPointerException.
     */
    private ObjEntity obj;
    /**
     * Read through isSuccess rather than getSuccess, unlike QRCodeResult and UploadPhoto.
     */
    private boolean success;
    /**
     * Kept apart from message, and nothing here fills one from the other.
     */
    private String error;
    private String message;

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ObjEntity getObj() {
        return obj;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Detail record. The two long timestamps and staute read as 0 until set, and every String
     * reads as null.
     */
    public static class ObjEntity {
        private String id;
        private long createTime;
        private long updateTime;
        /**
         * No meaning for its values is defined here. The name is used as written in both of its
         * accessors.
         */
        private int staute;
        private String realName;
        private String hospital;
        private String department;
        private String phone;
        private String spName;
        /**
         * Kept as a single String, and nothing here parses it into separate dates.
         */
        private String workDates;
        private String addr;
        private String prof;

        public int getStaute() {
            return staute;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getAddr() {
            return addr;
        }

        public String getSpName() {
            return spName;
        }

        public String getWorkDates() {
            return workDates;
        }

        public String getDepartment() {
            return department;
        }

        public String getHospital() {
            return hospital;
        }

        public String getRealName() {
            return realName;
        }

        public String getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setStaute(int staute) {
            this.staute = staute;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public void setWorkDates(String workDates) {
            this.workDates = workDates;
        }

        public void setSpName(String spName) {
            this.spName = spName;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getProf() {
            return prof;
        }

        public void setProf(String prof) {
            this.prof = prof;
        }
    }
}
