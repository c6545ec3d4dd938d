/*
 * Each RowsEntity stores one doctor's profile, service, position and approval fields. Most String
 * getters turn a null field into an empty string, so display code can use them without null
 * checks. The apprNum and position setters take an int and widen it into float or double fields.
 * The outer keyword, total and rows are set independently, and nothing keeps total in step with
 * the list.
 */
package cn.weltanor.base.yybl.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Search result for doctors, holding the searched keyword, the total and one page of rows; it is
 * Serializable, its rows too.
 */
public class DoclistInfo implements Serializable {

    private String keyWord;
    /**
     * Defaults to 0. It is set separately from rows, so it can differ from rows.size(); for
     * example, total 57 with 10 rows held.
     */
    private int total;

    /**
     * Null until setRows. The caller's list is kept by reference, so later changes to it show
     * through getRows.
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

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * A single doctor row. Its String getters fall into two groups: most replace null with an
     * empty string, while getPhotoId, getDutyType and getApproveMsg return the field as stored and
     * so can give null.
     */
    public static class RowsEntity implements Serializable {
        private String id;
        /**
         * A primitive long, so a missing createTime reads 0, not null.
         */
        private long createTime;
        private String distOwnerid;
        private String userName;
        private String userSex;
        private String birthday;
        private String hospital;
        private String major;//擅长领域 标签

        private String mainWorks;


        private String majorDesc;//擅长
        private String department;//科室名称
        private String prof;//医师职称
        private String doctorType;//0:助理医师 1:执业医生（默认）

        private String educational;//学历（默认高中）
        private String spName;//服务名称
        private String spMedi;//服务价格
        private String spFreqMethod;//服务周期
        private String spSecDesc;//注意事项
        private String spDesc;//描述
        private String award;//荣誉
        /**
         * A primitive int that is 0 when never set, which cannot be told apart from an explicit
         * status 0.
         */
        private int status;//医生状态

        public void setAward(String award) {
            this.award = award;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public void setDistOwnerid(String distOwnerid) {
            this.distOwnerid = distOwnerid;
        }

        public void setDoctorType(String doctorType) {
            this.doctorType = doctorType;
        }

        public void setEducational(String educational) {
            this.educational = educational;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMainWorks(String mainWorks) {
            this.mainWorks = mainWorks;
        }

        public void setMajor(String major) {
            this.major = major;
        }

        public void setMajorDesc(String majorDesc) {
            this.majorDesc = majorDesc;
        }

        public void setProf(String prof) {
            this.prof = prof;
        }

        public void setResearchFund(String researchFund) {
            this.researchFund = researchFund;
        }

        public void setSocialService(String socialService) {
            this.socialService = socialService;
        }

        public void setSpDesc(String spDesc) {
            this.spDesc = spDesc;
        }

        public void setSpFreqMethod(String spFreqMethod) {
            this.spFreqMethod = spFreqMethod;
        }

        public void setSpMedi(String spMedi) {
            this.spMedi = spMedi;
        }

        public void setSpName(String spName) {
            this.spName = spName;
        }

        public void setSpSecDesc(String spSecDesc) {
            this.spSecDesc = spSecDesc;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserSex(String userSex) {
            this.userSex = userSex;
        }

        public void setWkExperience(String wkExperience) {
            this.wkExperience = wkExperience;
        }

        public void setWorkDates(String workDates) {
            this.workDates = workDates;
        }

        public String getAward() {
            // An empty string stands in for null, so callers can call isEmpty or concatenate
            // without a null check. The catch is that an explicit empty value and a missing one
            // look the same.
            return award == null ? "" : award;
        }

        public String getBirthday() {
            return birthday == null ? "" : birthday;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDepartment() {
            return department == null ? "" : department;
        }

        public String getDistOwnerid() {
            return distOwnerid == null ? "" : distOwnerid;
        }

        public String getDoctorType() {
            return doctorType == null ? "" : doctorType;
        }

        public String getEducational() {
            return educational == null ? "" : educational;
        }

        public String getHospital() {
            return hospital == null ? "" : hospital;
        }

        public String getId() {
            // id follows the same rule, so a row with no id yields an empty string, not null.
            return id == null ? "" : id;
        }

        public String getMainWorks() {
            return mainWorks == null ? "" : mainWorks;
        }

        public String getMajor() {
            return major == null ? "" : major;
        }

        public String getMajorDesc() {
            return majorDesc == null ? "" : majorDesc;
        }

        public String getProf() {
            return prof == null ? "" : prof;
        }

        public String getResearchFund() {
            return researchFund == null ? "" : researchFund;
        }

        public String getSocialService() {
            return socialService == null ? "" : socialService;
        }

        public String getSpDesc() {
            return spDesc == null ? "" : spDesc;
        }

        public String getSpFreqMethod() {
            return spFreqMethod == null ? "" : spFreqMethod;
        }

        public String getSpMedi() {
            return spMedi == null ? "" : spMedi;
        }

        public String getSpName() {
            return spName == null ? "" : spName;
        }

        public String getSpSecDesc() {
            return spSecDesc == null ? "" : spSecDesc;
        }

        public String getUserName() {
            return userName == null ? "" : userName;
        }

        public String getUserSex() {
            return userSex == null ? "" : userSex;
        }

        public String getWkExperience() {
            return wkExperience == null ? "" : wkExperience;
        }

        public String getWorkDates() {
            return workDates == null ? "" : workDates;
        }

        private String wkExperience;//工作经验
        private String workDates;//出诊时间安排
        private String researchFund;//科研基金
        private String socialService;//社会服务

        /**
         * Stored as a float, but the only setter here takes an int.
         */
        private float apprNum;

        /**
         * The position fields default to 0.0 when unset.
         */
        private double posX;
        private double posY;
        private double posZ;
        private String approveMsg;

        public float getApprNum() {
            // Returns the float as stored, or 0.0 when unset.
            return apprNum;
        }

        /**
         * The int is widened to float. Above 16777216 some ints cannot be represented; for
         * example, 16777217 is stored as 16777216.
         */
        public void setApprNum(int apprNum) {
            this.apprNum = apprNum;
        }

        public double getPosX() {
            return posX;
        }

        /**
         * Takes an int, so a coordinate set through this method is a whole number even though posX
         * is a double. The same holds for setPosY and setPosZ.
         */
        public void setPosX(int posX) {
            this.posX = posX;
        }

        public double getPosY() {
            return posY;
        }

        public void setPosY(int posY) {
            this.posY = posY;
        }

        public double getPosZ() {
            return posZ;
        }

        public void setPosZ(int posZ) {
            this.posZ = posZ;
        }

        public int getStatus() {
            // Returns the primitive status, or 0 if it was never set.
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        private String photoId;
        /**
         * A primitive int, 0 when unset, with no null mapping.
         */
        private int publicFlag;
        private String dutyType;       //科室领导字段-为空的是医生



        public void setPhotoId(String photoId) {
            this.photoId = photoId;
        }

        public void setPublicFlag(int publicFlag) {
            this.publicFlag = publicFlag;
        }

        public void setDutyType(String dutyType) {
            this.dutyType = dutyType;
        }

        public void setApproveMsg(String approveMsg) {
            this.approveMsg = approveMsg;
        }

        public String getPhotoId() {
            // Unlike most getters here, this returns photoId as stored, so the result can be null.
            return photoId;
        }

        public int getPublicFlag() {
            return publicFlag;
        }

        public String getDutyType() {
            // Returns null when unset. This getter does not map null to an empty string, so a
            // caller checking for the empty case must also handle null.
            return dutyType;
        }

        public String getApproveMsg() {
            // Also returned as stored, so it may be null.
            return approveMsg;
        }
    }
}
