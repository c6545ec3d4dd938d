/*
 * Holds a count, a success flag and a list of RowsEntity records, each with question text, times,
 * three coordinates and person fields. Access is through plain getters and setters with no checks;
 * total is stored separately and never derived from rows, so the two can differ, and rows stays
 * null until setRows runs.
 */
package cn.weltanor.YouYibiling.domain;

import java.util.List;

public class OrderInfo {

    private int total;
    private boolean success;

    private List<RowsEntity> rows;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Named with the get- prefix, while JXInfo uses isSuccess for the same kind of flag.
     */
    public boolean getSuccess() {
        return success;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    /**
     * One record; createTime and birthDay are long values, the three positions are doubles, and
     * region is an Object whose type depends on what setRegion received.
     */
    public static class RowsEntity {
        private String id;
        private String aqTime;
        private String askFrom;
        private String askMemo;
        private String askQuestion;
        private String askUserId;
        private long createTime;
        /**
         * posX, posY and posZ default to 0.0, so an unset position reads as the origin.
         */
        private double posX;
        private double posY;
        private double posZ;
        private int status;
        private String usrName;
        private int useSex;
        private long birthDay;
        private String photoId;
        private Object region;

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

        public void setPosX(double posX) {
            this.posX = posX;
        }

        public void setPosY(double posY) {
            this.posY = posY;
        }

        public void setPosZ(double posZ) {
            this.posZ = posZ;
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
         * Declared to return Object although the field is a String; callers need a cast to use the
         * value as text.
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

        public double getPosX() {
            return posX;
        }

        public double getPosY() {
            return posY;
        }

        /**
         * Returns the double field as Object, so each call boxes it into a Double and callers must
         * unbox it for arithmetic.
         */
        public Object getPosZ() {
            return posZ;
        }

        public int getStatus() {
            return status;
        }

        /**
         * usrName and useSex are set and read only through these accessors; useSex is an int with
         * no range check.
         */
        public void setUsrName(String usrName) {
            this.usrName = usrName;
        }

        public void setUseSex(int useSex) {
            this.useSex = useSex;
        }

        public String getUsrName() {
            return usrName;
        }

        public int getUseSex() {
            return useSex;
        }

        public void setBirthDay(long birthDay) {
            this.birthDay = birthDay;
        }

        public void setPhotoId(String photoId) {
            this.photoId = photoId;
        }

        public void setRegion(Object region) {
            this.region = region;
        }

        /**
         * Returns 0 when setBirthDay was never called, the same as an explicit value of 0.
         */
        public long getBirthDay() {
            return birthDay;
        }

        public String getPhotoId() {
            return photoId;
        }

        public Object getRegion() {
            return region;
        }
    }
}
