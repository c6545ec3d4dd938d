/*
 * A serializable bean carrying an uploaded image's raw bytes together with its name, size, type,
 * owning user id, record id and creation time. Every accessor reads or writes its field directly,
 * with no checks or trimming.
 */
package cn.weltanor.base.yybl.bean.entity;

import java.io.Serializable;
import java.util.Date;

public class CardFile implements Serializable {
	
	/**
	 * A fixed serialization version; if it changes, instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private Date createTime;
	private String id;
	/**
	 * The getter and setter hand out and store this same array reference, so a caller that changes
	 * the array afterwards changes the bean's image as well.
	 */
	private byte[] phoImg;
	private String phoName;
	/**
	 * A primitive long, so an unset size reads as 0 and can never be null.
	 */
	private long phoSize;
	private String phoType;
	private String usrId;

	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public byte[] getPhoImg() {
		return phoImg;
	}
	public void setPhoImg(byte[] phoImg) {
		this.phoImg = phoImg;
	}
	public String getPhoName() {
		return phoName;
	}
	public void setPhoName(String phoName) {
		this.phoName = phoName;
	}
	public long getPhoSize() {
		return phoSize;
	}
	public void setPhoSize(long phoSize) {
		this.phoSize = phoSize;
	}
	public String getPhoType() {
		return phoType;
	}
	public void setPhoType(String phoType) {
		this.phoType = phoType;
	}
	public String getUsrId() {
		return usrId;
	}
	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}
	
	

}
