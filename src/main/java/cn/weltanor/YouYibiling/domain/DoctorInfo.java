/*
 * Holds one doctor's profile as mutable fields, written through setters and read back through
 * getters. Every String getter except getNickName replaces a null field with "", so unset text
 * reads as empty, while getNickName can return null. createTime is a boxed Long with a raw getter,
 * so it stays null until set. status and publicFlag are primitive ints that read 0 when unset.
 */
package cn.weltanor.YouYibiling.domain;

import java.io.Serializable;

/**
 * 医生信息实体
 * 
 */
public class DoctorInfo implements Serializable {

	private String award;
	private String birthday;
	/**
	 * Boxed Long: it stays null until setCreateTime is called and getCreateTime returns that null,
	 * so unboxing the result into a long throws NullPointerException.
	 */
	private Long createTime;
	private String department;
	private String distOwnerid;
	private String doctorType;
	private String educational;
	private String hospital;
	private String id;
	private String mainWorks;
	private String major;
	private String majorDesc;
	private String prof;
	private String researchFund;
	private String socialService;
	/**
	 * Primitive int, so an unset status reads 0 and cannot express a missing value.
	 */
	private int status;
	/**
	 * Unlike createTime, the update time is kept as a String and comes back as "" when unset.
	 */
	private String updateTime;
	
	public void setId(String id) {
		this.id = id;
	}

	public void setAward(String award) {
		this.award = award;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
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

	public void setStatus(int status) {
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

	public void setDoctorType(String doctorType) {
		this.doctorType = doctorType;
	}

	public void setEducational(String educational) {
		this.educational = educational;
	}
	/**
	 * These four fields are declared after the setters above that write them; Java resolves fields
	 * across the whole class, so their placement does not change behavior.
	 */
	private String userName;
	private String userSex;
	private String wkExperience;
	private String workDates;

	/**
	 * gdSchool, apprentice and workYear are free-form Strings; workYear is not parsed, so a value
	 * such as "10" stays text and reads "" when unset.
	 */
	private String gdSchool; // 毕业学校
	private String apprentice; // 学徒经历
	private String workYear; // 从业年限

	private String photoId; //头像ID
	private String nickName; //昵称
	/**
	 * Defaults to 0 when never set; getPublicFlag returns it unchanged.
	 */
	private int publicFlag; //医生公开信息标识

	private String dutyType; //医生职称
	private String approveMsg; //认证资料
	public String getId() {
		// Null-to-empty fallback used by the String getters in this class: a never-set id reads as
		// "", so comparisons and display need no null check.
		return id == null ? "" : id;
	}

	public String getAward() {
		return award == null ? "" : award;
	}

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

	public int getStatus() {
		return status;
	}

	public String getUpdateTime() {
		return updateTime == null ? "" : updateTime;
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

	public String getBirthday() {
		return birthday == null ? "" : birthday;
	}

	public String getDoctorType() {
		return doctorType == null ? "" : doctorType;
	}

	public String getEducational() {
		return educational == null ? "" : educational;
	}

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
		return gdSchool == null ? "": gdSchool;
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
	
	public void setPublicFlag(int publicFlag) {
		this.publicFlag = publicFlag;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhotoId() {
		return photoId == null ? "" : photoId;
	}
	
	public int getPublicFlag() {
		return publicFlag;
	}

	public String getNickName() {
		// Returns the raw field, so it yields null when unset, unlike the other String getters
		// here that fall back to "".
		return nickName;
	}
	
	public void setDutyType(String dutyType) {
		this.dutyType = dutyType;
	}

	public String getDutyType() {
		return dutyType == null ? "" : dutyType;
	}
	public String getApproveMsg() {
		return approveMsg == null ? "" : approveMsg;
	}
	public void setApproveMsg(String approveMsg) {
		this.approveMsg = approveMsg;
	}
}
