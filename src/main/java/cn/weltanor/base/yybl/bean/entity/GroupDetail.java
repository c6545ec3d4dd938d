/*
 * A serializable group membership row tying a user id to a group id, with a third-party id, the
 * user's alias and a numeric role. All accessors read and write fields directly.
 */
package cn.weltanor.base.yybl.bean.entity;

import java.io.Serializable;

/**
 * 群组信息表
 *
 */
	public class GroupDetail implements Serializable {

	/**
	 * A fixed serialization version shared by every instance of this bean.
	 */
	private static final long serialVersionUID = 1L;
		private String id;
		private String groupId;
		private String thirdId;
		private String usrAlias;
		private String usrId;
		/**
		 * A primitive int, so a member whose role was never set reads as role 0.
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
		public int getUsrRole() {
			return usrRole;
		}
		public void setUsrRole(int usrRole) {
			this.usrRole = usrRole;
		}
		
		
		
	}
