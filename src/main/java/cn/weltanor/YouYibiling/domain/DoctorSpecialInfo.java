/*
 * Holds one specialty record of a doctor as mutable String fields, linked to a doctor through
 * doctorId. Every getter except getId turns a null field into "", so unset text reads as empty;
 * getId returns null when unset.
 */
package cn.weltanor.YouYibiling.domain;

import java.io.Serializable;

/**
 * 医生专长数据实体
 * 
 */
public class DoctorSpecialInfo implements Serializable{
	private String id; //id
	/**
	 * Both timestamps here are Strings, not numbers, so no parsing or ordering is done and an
	 * unset time reads "".
	 */
	private String createTime; //创建时间
	private String doctorId; //医生id
	private String spDesc; //特长描述
	private String spFreqMethod; //高发情况，常见治疗方法
	private String spMedi; //特效药
	private String spName; //特长名
	private String spSecDesc; //次要情况描述
	private String updateTime; //更新时间
	
	public void setId(String id) {
		this.id = id;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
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

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Returns the raw field: callers get null, not "", for a record whose id was never set.
	 */
	public String getId() {
		return id;
	}

	public String getCreateTime() {
		return createTime == null ? "" : createTime;
	}

	public String getDoctorId() {
		return doctorId == null ? "" : doctorId;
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

	public String getUpdateTime() {
		return updateTime == null ? "" : updateTime;
	}
	
}
