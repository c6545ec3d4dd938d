/*
 * Holds a photo record with an id, size, name, storage path, url, creation time and a linked
 * UsrBbs object. The setters for id, name, path and url trim whitespace and pass null through
 * unchanged.
 */
package com.easemob.easeui.bean.entity;

import java.util.Date;

public class PhotosBbs {

	private String id;

	/**
	 * phoSize is a boxed Long here, so it can be null, unlike the primitive long size fields in
	 * PostPicture and CardFile.
	 */
	private Long phoSize;

	private String phoName;

	private String phoPath;

	private String phoUrl;

	/**
	 * createTime is a Date here, not the Long time used by PostPicture.
	 */
	private Date createTime;

	private UsrBbs usrBbs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? null : id.trim();
	}

	public Long getPhoSize() {
		return phoSize;
	}

	public void setPhoSize(Long phoSize) {
		this.phoSize = phoSize;
	}

	public String getPhoName() {
		return phoName;
	}

	public void setPhoName(String phoName) {
		this.phoName = phoName == null ? null : phoName.trim();
	}

	public String getPhoPath() {
		return phoPath;
	}

	public void setPhoPath(String phoPath) {
		this.phoPath = phoPath == null ? null : phoPath.trim();
	}

	public String getPhoUrl() {
		return phoUrl;
	}

	public void setPhoUrl(String phoUrl) {
		this.phoUrl = phoUrl == null ? null : phoUrl.trim();
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public UsrBbs getUsrBbs() {
		return usrBbs;
	}

	public void setUsrBbs(UsrBbs usrBbs) {
		this.usrBbs = usrBbs;
	}
}
