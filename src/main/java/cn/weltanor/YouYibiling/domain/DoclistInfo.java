/*
 * Describes a list of doctor records as a total count and RowsEntity rows, where each row bundles
 * profile, specialty, rating, position and approval fields. Values go in through setters and come
 * out through getters. Most String getters swap a null field for an empty string, so callers can
 * display or concatenate without a null check, but getPhotoId, getDutyType and getApproveMsg
 * return the raw field. The setters for apprNum and the three position coordinates accept only
 * int, which is widened into a float or double field.
 */
package cn.weltanor.YouYibiling.domain;

import java.io.Serializable;
import java.util.List;

public class DoclistInfo implements Serializable {
	/**
	 * Stored apart from rows and never derived from it, so it may differ from getRows().size();
	 * defaults to 0.
	 */
	private int total;
	/**
	 * Null until setRows runs; getRows returns this same list reference, not a copy.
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

	public static class RowsEntity implements Serializable {
		private String award;
		/**
		 * Kept as a String, not a date, so no parsing or validation happens here.
		 */
		private String birthday;
		/**
		 * A primitive long, so it reads 0 when absent rather than null; DoctorInfo keeps the same
		 * field as a nullable Long.
		 */
		private long createTime;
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
		 * Plain int with no mapping in its accessors; a row whose status was never set reports 0.
		 */
		private int status;
		private String userName;
		private String userSex;
		private String wkExperience;
		private String workDates;
		private String spDesc;
		private String spFreqMethod;
		private String spMedi;
		private String spName;
		private String spSecDesc;

		/**
		 * Float field fed by an int setter, so setApprNum(4) stores 4.0f; only whole values pass
		 * through the setter.
		 */
		private float apprNum; // 评分
		/**
		 * The three coordinates are doubles that start at 0.0; each setter takes an int, so
		 * setPosX(12) stores 12.0.
		 */
		private double posX;
		private double posY;
		private double posZ;
		/**
		 * 头像ID
		 */
		private String photoId;
		
		/**
		 * 医生公开信息标识
		 */
		private int publicFlag;
		
		/**
		 * 职称
		 */
		private String dutyType;
		
		
		/**
		 * Unlike most String fields here, approveMsg, dutyType and photoId have getters that pass
		 * null through, so callers must null-check these three.
		 */
		private String approveMsg;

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

		/**
		 * Pattern used by the String getters below: a field never set, or set to null, comes back
		 * as "" instead of null; for example a row with no award yields an empty string.
		 */
		public String getAward() {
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

		/**
		 * Explicit no-argument constructor that only calls super(); every field keeps its Java
		 * default (null, 0 or 0.0) until set.
		 */
		public RowsEntity() {
			super();
		}

		public float getApprNum() {
			return apprNum;
		}

		public void setApprNum(int apprNum) {
			this.apprNum = apprNum;
		}

		public double getPosX() {
			return posX;
		}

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
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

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
			return photoId;
		}

		public int getPublicFlag() {
			return publicFlag;
		}
		
		public String getDutyType() {
			return dutyType;
		}
		
		public String getApproveMsg() {
			return approveMsg;
		}
	}

}
