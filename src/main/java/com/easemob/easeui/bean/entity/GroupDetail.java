/*
 * Holds a serializable row that links a user to a group: its own id, the group id, a third-party
 * id, the user's alias in the group, the user id and a role code.
 */
package com.easemob.easeui.bean.entity;

import java.io.Serializable;

/**
 * 环信群组成员表
 *
 */
public class GroupDetail implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	private String id;

	/**
	 * 环信群组表主键
	 */
	private String groupId;

	/**
	 * 环信主键
	 */
	private String thirdId;

	/**
	 * 用户在群里的名称
	 */
	private String usrAlias;

	/**
	 * 用户Id
	 */
	private String usrId;

	/**
	 * 用户角色  0：创建人 1：普通群成员 2：管理员
	 */
	private int usrRole;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getThirdId() {
		return thirdId;
	}

	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}

	public String getUsrAlias() {
		return usrAlias;
	}

	public void setUsrAlias(String usrAlias) {
		this.usrAlias = usrAlias;
	}

	public String getUsrId() {
		return usrId;
	}

	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}

	/**
	 * usrRole is a primitive int, so a record whose role was never set reads 0, which is the value
	 * the field's comment gives for the creator.
	 */
	public int getUsrRole() {
		return usrRole;
	}

	public void setUsrRole(int usrRole) {
		this.usrRole = usrRole;
	}

}
