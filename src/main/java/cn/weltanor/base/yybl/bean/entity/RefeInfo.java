/*
 * A serializable referral record holding an id, mobile and name for two parties, under the refe
 * and usr prefixes, plus the record's own id. All seven fields are Strings with direct getters and
 * setters that do no trimming or validation.
 */
package cn.weltanor.base.yybl.bean.entity;

import java.io.Serializable;

/**
 * 推荐记录
 *
 */
	public class RefeInfo implements Serializable {

	/**
	 * A fixed serialization version; changing it breaks reading instances that were serialized
	 * earlier.
	 */
	private static final long serialVersionUID = 1L;
		private String id;
		private String refeId;
		/**
		 * Mobiles are kept as Strings, so leading zeros and a leading plus sign are kept. No
		 * format is checked.
		 */
		private String refeMobile;
		private String refeName;
		private String usrId;
		private String usrMobile;
		private String usrName;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getRefeId() {
			return refeId;
		}
		public void setRefeId(String refeId) {
			this.refeId = refeId;
		}
		public String getRefeMobile() {
			return refeMobile;
		}
		public void setRefeMobile(String refeMobile) {
			this.refeMobile = refeMobile;
		}
		public String getRefeName() {
			return refeName;
		}
		public void setRefeName(String refeName) {
			this.refeName = refeName;
		}
		public String getUsrId() {
			return usrId;
		}
		public void setUsrId(String usrId) {
			this.usrId = usrId;
		}
		public String getUsrMobile() {
			return usrMobile;
		}
		public void setUsrMobile(String usrMobile) {
			this.usrMobile = usrMobile;
		}
		public String getUsrName() {
			return usrName;
		}
		public void setUsrName(String usrName) {
			this.usrName = usrName;
		}

	}
