/*
 * Carries two flags, photoValid and fileValid, together with a DoctorInfo; both flags start false
 * and askDoctorInfo starts null.
 */
package cn.weltanor.base.yybl.domain;

/**
 * 获取专家认证信息的结构类
 *
 */
public class GetAuthInfoResult {
	private boolean photoValid;
	private boolean fileValid;
	public boolean isPhotoValid() {
		return photoValid;
	}
	public void setPhotoValid(boolean photoValid) {
		this.photoValid = photoValid;
	}
	public boolean isFileValid() {
		return fileValid;
	}
	public void setFileValid(boolean fileValid) {
		this.fileValid = fileValid;
	}
	public DoctorInfo getAskDoctorInfo() {
		return askDoctorInfo;
	}
	public void setAskDoctorInfo(DoctorInfo askDoctorInfo) {
		this.askDoctorInfo = askDoctorInfo;
	}
	/**
	 * Starts null, so getAskDoctorInfo returns null until setAskDoctorInfo is called.
	 */
	private DoctorInfo askDoctorInfo;

}
