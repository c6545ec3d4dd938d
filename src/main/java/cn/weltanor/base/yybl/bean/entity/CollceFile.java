/*
 * A serializable bean pairing an id and a name with a raw byte payload, all exposed through
 * getters and setters that do no checks.
 */
package cn.weltanor.base.yybl.bean.entity;

import java.io.Serializable;

public class CollceFile  implements  Serializable{

	private static final long serialVersionUID = 1L;
	private String id;
	private byte[] msgBlob;
	private String msgName;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Returns the stored array itself, not a copy, so the caller and the bean share the same
	 * bytes.
	 */
	public byte[] getMsgBlob() {
		return msgBlob;
	}
	public void setMsgBlob(byte[] msgBlob) {
		this.msgBlob = msgBlob;
	}
	public String getMsgName() {
		return msgName;
	}
	public void setMsgName(String msgName) {
		this.msgName = msgName;
	}
	
	
	
}
