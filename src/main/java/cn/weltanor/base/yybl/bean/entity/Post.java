/*
 * A serializable post record holding the author's id, type and third-party id, a position as x and
 * y doubles with an address, the message text, counters for praise, comments, browses and shares,
 * a status and a creation time. It also carries lists of PostPicture, CommentsBbs and PraiseBbs,
 * plus author display fields, so one object can hold a post together with its pictures, comments
 * and praise. Every field is a reference type, so any unset value, counters included, reads as
 * null rather than 0. Setters store values and list references unchanged.
 */
package cn.weltanor.base.yybl.bean.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Post implements Serializable {

	private String usrType;
	private String thirdId;
	private String id;

	private String usrId;

	/**
	 * A boxed Double, so null (no position set) stays distinct from a real coordinate of 0.0.
	 */
	private Double currXpos;

	private Double currYpos;

	private String currAddr;

	private String usrMsg;

	/**
	 * Counters are Integer, so code that does arithmetic on them, such as getPraiseTotal() + 1,
	 * throws NullPointerException when the counter was never set. Check for null before unboxing.
	 */
	private Integer praiseTotal;

	private Integer commentsTotal;

	private Date createTime;

	/**
	 * A nullable Integer; this class defines no allowed values for it.
	 */
	private Integer itStatus;
	// 图片部分
	private List<PostPicture> photosBbsList;
	private String usrName;
	private Integer browseTotal;
	/**
	 * Stored as a String id, not a boolean, so callers test it for null or emptiness rather than
	 * true or false.
	 */
	private String currUsrPraiseBbsId;
	// 当前用户头像地址
	private String headPhoPath;
	// 排序字段
	private Integer orderByFlag;

	private Integer shareTimes;
	// 评论列表
	private List<CommentsBbs> commentsBbsList;
	// 点赞列表
	private List<PraiseBbs> praiseBbsList;

	public Integer getShareTimes() {
		return shareTimes;
	}

	public void setShareTimes(Integer shareTimes) {
		this.shareTimes = shareTimes;
	}

	public Integer getBrowseTotal() {
		return browseTotal;
	}

	public void setBrowseTotal(Integer browseTotal) {
		this.browseTotal = browseTotal;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsrId() {
		return usrId;
	}

	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}

	public Double getCurrXpos() {
		return currXpos;
	}

	public void setCurrXpos(Double currXpos) {
		this.currXpos = currXpos;
	}

	public Double getCurrYpos() {
		return currYpos;
	}

	public void setCurrYpos(Double currYpos) {
		this.currYpos = currYpos;
	}

	public String getCurrAddr() {
		return currAddr;
	}

	public void setCurrAddr(String currAddr) {
		this.currAddr = currAddr;
	}

	public String getUsrMsg() {
		return usrMsg;
	}

	public void setUsrMsg(String usrMsg) {
		this.usrMsg = usrMsg;
	}

	public Integer getPraiseTotal() {
		return praiseTotal;
	}

	public void setPraiseTotal(Integer praiseTotal) {
		this.praiseTotal = praiseTotal;
	}

	public Integer getCommentsTotal() {
		return commentsTotal;
	}

	public void setCommentsTotal(Integer commentsTotal) {
		this.commentsTotal = commentsTotal;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Integer getItStatus() {
		return itStatus;
	}

	public void setItStatus(Integer itStatus) {
		this.itStatus = itStatus;
	}

	public List<PostPicture> getPhotosBbsList() {
		return photosBbsList;
	}

	/**
	 * Keeps the caller's list reference, so items added to that list later also appear in this
	 * post. The same holds for the comment and praise list setters.
	 */
	public void setPhotosBbsList(List<PostPicture> photosBbsList) {
		this.photosBbsList = photosBbsList;
	}

	public String getUsrName() {
		return usrName;
	}

	public void setUsrName(String usrName) {
		this.usrName = usrName;
	}

	public String getCurrUsrPraiseBbsId() {
		return currUsrPraiseBbsId;
	}

	public void setCurrUsrPraiseBbsId(String currUsrPraiseBbsId) {
		this.currUsrPraiseBbsId = currUsrPraiseBbsId;
	}

	public String getHeadPhoPath() {
		return headPhoPath;
	}

	public void setHeadPhoPath(String headPhoPath) {
		this.headPhoPath = headPhoPath;
	}

	public Integer getOrderByFlag() {
		return orderByFlag;
	}

	public void setOrderByFlag(Integer orderByFlag) {
		this.orderByFlag = orderByFlag;
	}

	public List<CommentsBbs> getCommentsBbsList() {
		return commentsBbsList;
	}

	public void setCommentsBbsList(List<CommentsBbs> commentsBbsList) {
		this.commentsBbsList = commentsBbsList;
	}

	public List<PraiseBbs> getPraiseBbsList() {
		return praiseBbsList;
	}

	public void setPraiseBbsList(List<PraiseBbs> praiseBbsList) {
		this.praiseBbsList = praiseBbsList;
	}

	public String getUsrType() {
		return usrType;
	}

	public void setUsrType(String usrType) {
		this.usrType = usrType;
	}

	public String getThirdId() {
		return thirdId;
	}

	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}

}
