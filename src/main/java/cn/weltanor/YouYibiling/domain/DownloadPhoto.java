/*
 * Carries the result of an image download: the image as a string in imgBase64 and a success flag
 * that is false until set.
 */
package cn.weltanor.YouYibiling.domain;

/**
 * 下载图片实体
 * 
 */
public class DownloadPhoto {
	private String imgBase64; //图片流
	private boolean success; //成功或者失败

	public void setImgBase64(String imgBase64) {
		this.imgBase64 = imgBase64;
	}
	
	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getImgBase64() {
		return imgBase64;
	}

	public boolean getSuccess() {
		return success;
	}

	
	
	

}
