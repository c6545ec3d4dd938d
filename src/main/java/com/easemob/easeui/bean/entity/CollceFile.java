/*
 * Holds a serializable record with an id, a file name and the file content as bytes.
 */
package com.easemob.easeui.bean.entity;

import java.io.Serializable;

public class CollceFile implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * id
	 */
	private String id;

	/**
	 * 文件
	 */
	private byte[] msgBlob;

	/**
	 * 文件名称
	 */
	private String msgName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The byte array is stored and returned as the same reference, with no copy, so an edit made
	 * through either side shows in both.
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
