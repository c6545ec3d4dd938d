/*
 * Carries interview records as a total, a success flag and a list of rows. Each row is a
 * RowsEntity that joins one interview with the patient's name, sex, birthday and photo. total is
 * set on its own and is not derived from the list's size. Every field is filled only through
 * setters and read back unchanged.
 */
package cn.weltanor.base.yybl.domain;

import java.util.List;

public class QuestionsResult {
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

    public boolean getSuccess() {
        return success;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    /**
     * One interview row. The primitive fields createTime, birthDay, status, useSex and the three
     * coordinates read as 0 until they are set, while the String and Object fields read as null.
     */
    public static class RowsEntity {

        private String id;
        /**
         * 访谈时间
         */
        private String aqTime;
        /**
         * 0预约、1主动约、2任务
         */
        private String askFrom;
        /**
         * 访谈备注
         */
        private String askMemo;
        /**
         * 目的
         */
        private String askQuestion;
        /**
         * 患者ID
         */
        private String askUserId;
        /**
         * 创建时间
         */
        private long createTime;
        /**
         * posX, posY and posZ are three coordinates stored as doubles. Nothing here links them to
         * each other or checks their range.
         */
        private double posX;
        private double posY;
        private double posZ;
        /**
         * No meaning for its values is defined here, and 0 is also what an unset row reports.
         */
        private int status;
        /*患者名*/
        private String usrName;
        /**
         * 患者性别
         */
        private int useSex;
        /**
         * Set only through setThirdId, and nothing here links it to askUserId.
         */
        private String thirdId;
        /**
         * 生日
         */
        private long birthDay;
        /**
         * 患者头像file id
         */
        private String photoId;
        /**
         * Typed Object, so any value can be stored and callers must cast it when reading.
         */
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
         * Hands back the String field widened to Object, so a caller must cast it to String to
         * read the 0/1/2 code.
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
         * Autoboxes the double into a Double typed as Object, unlike getPosX and getPosY, which
         * return primitives.
         */
        public Object getPosZ() {
            return posZ;
        }

        public int getStatus() {
            return status;
        }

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

        public long getBirthDay() {
            return birthDay;
        }

        public String getPhotoId() {
            return photoId;
        }

        public Object getRegion() {
            return region;
        }

        public String getThirdId() {
            return thirdId;
        }

        public void setThirdId(String thirdId) {
            this.thirdId = thirdId;
        }
    }
}
