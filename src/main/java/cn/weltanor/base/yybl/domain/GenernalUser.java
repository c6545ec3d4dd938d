/*
 * Holds one user's profile, contact, referrer and third-party login fields as a Serializable bean.
 * Every member is a plain getter or setter, with no validation or derived values. Identity fields,
 * the referrer group and the open-platform IDs sit side by side, and nothing here keeps them
 * consistent with one another. Numeric flags are primitive ints that default to 0, while
 * createTime and birthDay are boxed Longs that stay null until set.
 */
package cn.weltanor.base.yybl.domain;

import java.io.Serializable;

public class GenernalUser implements Serializable {

	private String id;//用户主键
	/**
	 * Boxed, so an unset creation time is null, and unboxing it to a long throws
	 * NullPointerException.
	 */
	private Long createTime;//创建时间
	private String email;//电子信箱
	private String loginName;//登录名
	private String mobile;
	private String nickName;//昵称
	/**
	 * Kept as a String with no set of allowed values here; the setter stores whatever it is given.
	 */
	private String msgEnable;
	private String photoId;//照片id
	private String pin;//PIN码
	private String qq;
	private String refeCode;//推广码 
	private String status;
	private String usrName;
	private String weixiHao;
	private String doctorRole;//医生角色,是否为健康管家 ,yes：健康管家，no：普通医生，空：非医生
	
	/**
	 * The refe fields are set independently, so refeId, refeName, refeMobile and refeWeixiHao may
	 * disagree or be only partly filled.
	 */
	private String refeWeixiHao;//推荐人微信
	private String refeMobile;//推荐人电话号码
	private String refeName;
	private String refeId;//推荐医生Id
	private String thirdId;
	private String qqOpenId;//QQ的开放平台ID
	private String weixinOpenId;//微信的开放平台ID
	/**
	 * Primitive int, so an unset value reads 0, and callers cannot tell it apart from an explicit
	 * 0.
	 */
	private int 	valMobile;
	/**
	 * useSex and useSexName, like usrType and usrTypeName, are stored separately; setting a code
	 * does not update its matching name field, so both must be set together.
	 */
	private String useSex;
	private String usrTypeName;
	private String useSexName;
	private String region;//区域
	private String signature;//个人签名
	private Long birthDay;//出生日期

	private String usrType;//用户类型：0：普通用户（非医生）；1：所有与医生相关的用户（医生，健康管家、医疗团队等）
	
	
	/**
	 * Protected rather than private, so subclasses and classes in this package can read or change
	 * it without going through the accessors.
	 */
	protected String initialLetter;//用户名称的首字母
	
	/**
	 * Primitive int, so it defaults to 0 when never set.
	 */
	private int publicFlag;
	
	/**
	 * Separate from photoId; neither accessor falls back to the other when one is null.
	 */
	private String  askPhotoId;
	
	

public String getInitialLetter() {
		return initialLetter;
	}
	public void setInitialLetter(String initialLetter) {
		this.initialLetter = initialLetter;
	}
	public String getAskPhotoId() {
		return askPhotoId;
	}
	public void setAskPhotoId(String askPhotoId) {
		this.askPhotoId = askPhotoId;
	}
public int getPublicFlag() {
		return publicFlag;
	}
	public void setPublicFlag(int publicFlag) {
		this.publicFlag = publicFlag;
	}
public void setId(String id) {
		this.id = id;
	}
public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
public void setEmail(String email) {
		this.email = email;
	}
public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
public void setMobile(String mobile) {
		this.mobile = mobile;
	}
public void setMsgEnable(String msgEnable) {
		this.msgEnable = msgEnable;
	}
public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}
public void setPin(String pin) {
		this.pin = pin;
	}
public void setQq(String qq) {
		this.qq = qq;
	}
public void setStatus(String status) {
		this.status = status;
	}
public void setUsrName(String usrName) {
		this.usrName = usrName;
	}
public void setWeixiHao(String weixiHao) {
		this.weixiHao = weixiHao;
	}
public void setRefeWeixiHao(String refeWeixiHao) {
		this.refeWeixiHao = refeWeixiHao;
	}
public void setRefeMobile(String refeMobile) {
		this.refeMobile = refeMobile;
	}
public void setRefeName(String refeName) {
		this.refeName = refeName;
	}
public void setRefeId(String refeId) {
		this.refeId = refeId;
	}
public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}
public void setUsrType(String usrType) {
		this.usrType = usrType;
	}
public void setUseSex(String useSex) {
		this.useSex = useSex;
	}
public void setRegion(String region) {
		this.region = region;
	}
public void setSignature(String signature) {
		this.signature = signature;
	}
public void setBirthDay(Long birthDay) {
		this.birthDay = birthDay;
	}
public String getId() {
		return id;
	}
public Long getCreateTime() {
		return createTime;
	}
public String getEmail() {
		return email;
	}
public String getLoginName() {
		return loginName;
	}
public String getMobile() {
		return mobile;
	}
public String getMsgEnable() {
		return msgEnable;
	}
public String getPhotoId() {
		return photoId;
	}
public String getPin() {
		return pin;
	}
public String getQq() {
		return qq;
	}
public String getStatus() {
		return status;
	}
public String getUsrName() {
		return usrName;
	}
public String getWeixiHao() {
		return weixiHao;
	}
public String getRefeWeixiHao() {
		return refeWeixiHao;
	}
public String getRefeMobile() {
		return refeMobile;
	}
public String getRefeName() {
		return refeName;
	}
public String getRefeId() {
		return refeId;
	}
public String getThirdId() {
		return thirdId;
	}
public String getUsrType() {
		return usrType;
	}
public String getUseSex() {
		return useSex;
	}
public String getRegion() {
		return region;
	}
public String getSignature() {
		return signature;
	}
public Long getBirthDay() {
		return birthDay;
	}
	public void setQqOpenId(String qqOpenId) {
		this.qqOpenId = qqOpenId;
	}
	public void setWeixinOpenId(String weixinOpenId) {
		this.weixinOpenId = weixinOpenId;
	}
	public void setValMobile(int valMobile) {
		this.valMobile = valMobile;
	}
	public void setUsrTypeName(String usrTypeName) {
		this.usrTypeName = usrTypeName;
	}
	public void setUseSexName(String useSexName) {
		this.useSexName = useSexName;
	}
	public String getQqOpenId() {
		return qqOpenId;
	}
	public String getWeixinOpenId() {
		return weixinOpenId;
	}
	public int getValMobile() {
		return valMobile;
	}
	public String getUsrTypeName() {
		return usrTypeName;
	}
	public String getUseSexName() {
		return useSexName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	/**
	 * Declared among the accessors, but it is an ordinary field, and nothing in this class relates
	 * it to usrType.
	 */
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRefeCode() {
		return refeCode;
	}

	public void setRefeCode(String refeCode) {
		this.refeCode = refeCode;
	}
	public String getDoctorRole() {
		return doctorRole;
	}
	public void setDoctorRole(String doctorRole) {
		this.doctorRole = doctorRole;
	}

}
