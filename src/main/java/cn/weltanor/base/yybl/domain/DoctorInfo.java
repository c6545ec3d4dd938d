/*
 * Holds one doctor's profile: identity, hospital and department, credentials, achievements, role
 * and photo ids. Most String getters map a null field to an empty string, and getStatus maps a
 * null status to -1, so display code can read them without null checks. getNickName,
 * getAskPhotoId, getDoctorRoleLevel, getIsRegularWork, getRealName, getSfrNum and getCreateTime
 * return their fields as stored and may give null. The nested TYPE enum ties DOCTOR, ASSISTANT and
 * HEALTHMASTER to the string ids "0", "1" and "2".
 */
package cn.weltanor.base.yybl.domain;

import java.io.Serializable;

/**
 * 医生实体
 */
public class DoctorInfo implements Serializable {
    private Long createTime;//注册账号的时间
    private String id;//后台管理系统的用户id
    private String userName;//真实姓名
    private String userSex;//"0":男，"1":女，"": 未知(默认)
    private String hospital;//所在医院
    private String workYear;//工作年限
    private String wkExperience;//工作经验
    private String workDates;//出诊时间安排
    private String prof;//医师职称
    private String doctorRole;//医师职务
    private String distOwnerid;
    private String department; //所在科室
    private Integer status;
    private String major;//擅长领域 标签
    private String majorDesc;//擅长
    private String gdSchool;//毕业
    private String apprentice;//徒弟
    private String award;//获奖描述
    private String researchFund;//科研基金
    private String socialService;//社会服务
    private String mainWorks;//其他成果
    private String updateTime;
    private String doctorType;//0:助理医师 1:执业医生（默认）
    private String educational;//学历
    private String photoId;
    private String askPhotoId;
    private String nickName;//昵称
    private String isRegularWork;//是否日常工作
    private String realName;//真实名字
    private String doctorRoleLevel;
    /**
     * A boxed Integer that getSfrNum returns as stored, so it can be null; unlike status, it has
     * no default substituted.
     */
    private Integer sfrNum;


    public Integer getSfrNum() {
        return sfrNum;
    }

    public void setSfrNum(Integer sfrNum) {
        this.sfrNum = sfrNum;
    }

    public String getAskPhotoId() {
        return askPhotoId;
    }

    public void setAskPhotoId(String askPhotoId) {
        this.askPhotoId = askPhotoId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDistOwnerid(String distOwnerid) {
        this.distOwnerid = distOwnerid;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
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

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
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

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDoctorType(String doctorType) {
        this.doctorType = doctorType;
    }

    public void setEducational(String educational) {
        this.educational = educational;
    }

    public void setApproveMsg(String approveMsg) {
        this.approveMsg = approveMsg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * An unset id comes back as an empty string, so callers testing for a missing id should check
     * isEmpty rather than null.
     */
    public String getId() {
        return id == null ? "" : id;
    }

    public String getAward() {
        return award == null ? "" : award;
    }

    /**
     * Returns the boxed Long as stored, so an unset time is null. Unboxing it into a long throws
     * NullPointerException.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public String getDepartment() {
        return department == null ? "" : department;
    }

    public String getDistOwnerid() {
        return distOwnerid == null ? "" : distOwnerid;
    }

    public String getHospital() {
        return hospital == null ? "" : hospital;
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

    /**
     * A null status becomes -1, so -1 acts as the unset marker; a status actually stored as -1
     * reads the same.
     */
    public Integer getStatus() {
        return status == null ? -1 : status;
    }

    public String getUpdateTime() {
        return updateTime == null ? "" : updateTime;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    /**
     * Because null is turned into an empty string, an unset sex reads the same as the empty value
     * that the field comment names as unknown.
     */
    public String getUserSex() {
        return userSex == null ? "" : userSex;
    }

    public String getWkExperience() {
        return wkExperience == null ? "" : wkExperience;
    }

    public String getWorkDates() {
        return workDates == null ? "" : workDates;
    }

    public String getBirthday() {
        return birthday == null ? "" : birthday;
    }

    public String getDoctorType() {
        return doctorType == null ? "" : doctorType;
    }

    public String getEducational() {
        return educational == null ? "" : educational;
    }

    /**
     * Declared after the accessors that use it. Field order does not affect methods in Java, so
     * getBirthday and setBirthday work as usual.
     */
    private String birthday;

    public void setGdSchool(String gdSchool) {
        this.gdSchool = gdSchool;
    }

    public void setApprentice(String apprentice) {
        this.apprentice = apprentice;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }

    public String getGdSchool() {
        return gdSchool == null ? "" : gdSchool;
    }

    public String getApprentice() {
        return apprentice == null ? "" : apprentice;
    }

    public String getWorkYear() {
        return workYear == null ? "" : workYear;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    /**
     * publicFlag is a primitive int: it is 0 when never set and has no null mapping.
     */
    public void setPublicFlag(int publicFlag) {
        this.publicFlag = publicFlag;
    }

    public String getPhotoId() {
        // photoId gets the empty-string mapping, while askPhotoId is returned as stored.
        return photoId == null ? "" : photoId;
    }

    public int getPublicFlag() {
        return publicFlag;
    }

    private int publicFlag;
    private String dutyType;
    private String approveMsg;
    public void setDutyType(String dutyType) {
        this.dutyType = dutyType;
    }

    public String getDutyType() {
        return dutyType == null ? "" : dutyType;
    }

    public String getApproveMsg() {
        // Like dutyType above, approveMsg comes back empty instead of null.
        return approveMsg == null ? "" : approveMsg;
    }

    /**
     * Returned as stored and may be null, unlike doctorRole, whose getter maps null to an empty
     * string.
     */
    public String getDoctorRoleLevel() {
        return doctorRoleLevel;
    }

    public void setDoctorRoleLevel(String doctorRoleLevel) {
        this.doctorRoleLevel = doctorRoleLevel;
    }

    /**
     * getId returns the string id, not the ordinal. No reverse lookup from a string to a constant
     * is defined here, so matching a stored value such as "1" means comparing strings with equals.
     */
    public static enum TYPE {
        DOCTOR("0"), ASSISTANT("1"), HEALTHMASTER("2");
        private String id;

        TYPE(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }


    public String getDoctorRole() {
        return doctorRole == null ? "" : doctorRole;
    }

    public void setDoctorRole(String doctorRole) {
        this.doctorRole = doctorRole;
    }

    /**
     * Returned as stored, so it can be null.
     */
    public String getIsRegularWork() {
        return isRegularWork;
    }

    public void setIsRegularWork(String isRegularWork) {
        this.isRegularWork = isRegularWork;
    }

    /**
     * realName is stored apart from userName, each with its own setter, and only getUserName maps
     * null to an empty string.
     */
    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
