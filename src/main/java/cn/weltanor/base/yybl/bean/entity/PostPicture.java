/*
 * A serializable picture record tied to a post id and an uploading user, with size, name, path,
 * external url, suffix, creation time as a Long, and optional width and height. Every setter
 * stores its argument unchanged, without trimming.
 */
package cn.weltanor.base.yybl.bean.entity;

import java.io.Serializable;

/**
 * 图片记录表(PhotosBbs)表实体类
 *
 */
public class PostPicture implements Serializable {

	/**
	 * id
	 */
	private String id;

	/**
	 * 动弹id
	 */
	private String bbsId;

	/**
	 * 图片大小
	 */
	private long phoSize;

	/**
	 * 图片名称
	 */
	private String phoName;

	/**
	 * 图片路径
	 */
	private String phoPath;

	/**
	 * 图片外部链接
	 */
	private String phoUrl;

	/**
	 * 创建时间
	 */
	private Long createTime;
	
	/**
	 * 上传用户
	 * */
	private String usrBbs;
	
	/**
	 * 上传用户id
	 * */
	private String usrId;

	/**
	 * 图片后缀名
	 * */
	private String phoType;

	public String getPhoType() {
		return phoType;
	}

	public void setPhoType(String phoType) {
		this.phoType = phoType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBbsId() {
		return bbsId;
	}

	public void setBbsId(String bbsId) {
		this.bbsId = bbsId;
	}

	/**
	 * A primitive long, so an unset size reads as 0 and can never be null.
	 */
	public long getPhoSize() {
		return phoSize;
	}

	public void setPhoSize(long phoSize) {
		this.phoSize = phoSize;
	}

	public String getPhoName() {
		return phoName;
	}

	public void setPhoName(String phoName) {
		this.phoName = phoName;
	}

	public String getPhoPath() {
		return phoPath;
	}

	public void setPhoPath(String phoPath) {
		this.phoPath = phoPath;
	}

	public String getPhoUrl() {
		return phoUrl;
	}

	public void setPhoUrl(String phoUrl) {
		this.phoUrl = phoUrl;
	}

	/**
	 * The time is a Long here but a Date in PhotosBbs, so moving a time between the two picture
	 * types needs a conversion.
	 */
	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	/**
	 * This is a String here, while PhotosBbs holds a UsrBbs object under the same property name.
	 */
	public String getUsrBbs() {
		return usrBbs;
	}

	public void setUsrBbs(String usrBbs) {
		this.usrBbs = usrBbs;
	}

	public String getUsrId() {
		return usrId;
	}

	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}

	/**
	 * A boxed Integer that returns null when never set; a caller unboxing it into an int must
	 * check for null first.
	 */
	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	/**
	 * These fields are declared after the accessors that use them. Java allows a method to use a
	 * field declared later, so the order has no effect.
	 */
	private Integer width;
	private Integer height;
}
