/*
 * Shared integer and string codes for the app, in one class that extends EaseConstant so callers
 * also reach the base chat, message and URL constants through it. Most int codes come in ON/OFF
 * pairs or status groups and are distinct only within their own group. For example, 1 is at once
 * NEWSOFF, COLLECT_TYPE_IMAGE, GENDER_WOMAN and PAY_STATUS_PAY, so a value means something only
 * next to the group it was taken from.
 */
package com.easemob.easeui;

public class Constant extends EaseConstant{



	/**
	 * In every ON/OFF pair in this class, ON is the even value and OFF the odd value after it,
	 * e.g. WALLETON 4 and WALLETOFF 5, NEWSON 0 and NEWSOFF 1.
	 */
	public static final int RECOMMEND_NEW_DOC_ON = 102;
	public static final int RECOMMEND_NEW_DOC_OFF = 103;
	public static final int RECOMMEND_NEW_BINGREN_ON = 104;
	public static final int RECOMMEND_NEW_BINGREN_OFF = 105;

	public static final int NEAR_QUESION_NEW = 100;
	public static final int NEAR_QUESION_READED = 101;

	public static final int WALLETON = 4;
	public static final int WALLETOFF = 5;
	public static final int RENZHENON = 6;
	public static final int RENZHENOFF = 7;
	public static final int PROFILEON = 8;
	public static final int PROFILEOFF = 9;
	public static final int NOTIFICATION_PRAISE_OR_COMMENT_ON = 10;
	public static final int NOTIFICATION_PRAISE_OR_COMMENT_OFF = 11;
	public static final int NOTIFICATION_DOCTOR_FOTCUS_ON = 20;
	public static final int NOTIFICATION_DOCTOR_FOTCUS_OFF = 21;
	public static final int NEWSON = 0;
	public static final int NEWSOFF = 1;
	public static final String OUTSIDEHOSPTAL = "专家约见";
	public static final String HOSPITAL_PLUS = "院内加号";
	/**
	 * Collect types run from 1 to 4 and are a separate set from the COLLECT_MSG_TYPE values
	 * further down, which start at 0.
	 */
	public static final int COLLECT_TYPE_IMAGE = 1;
	public static final int COLLECT_TYPE_VOICE = 2;
	public static final int COLLECT_TYPE_VIDEO = 3;
	public static final int COLLECT_TYPE_TXT= 4;
	public static final int ORDERON = 2;
	public static final int ORDEROFF = 3;
	public static final int GENDER_MAN = 0;
	public static final int GENDER_WOMAN = 1;
	//已评价
	public static final int COMMENT_STATUS_FINISH = 1;
	//未评价
	public static final int COMMENT_STATUS_UN_FINISH = -1;

	/**
	 * These codes are the numeric strings "100" to "107", kept as text, and unlike the other
	 * constants here they are not final.
	 */
	public static String JISHIYU = "100";
	public static String RENXINRENSHU = "101";
	public static String XINGLINMENGZHU = "102";
	public static String MIAOSHOUHUICHUN = "103";
	public static String ZUIJIAFUWU = "104";
	public static String FUYOUMINGYI = "105";
	public static String ZAISHIHUATUO = "106";
	public static String XVNZHANG= "107";

	public static final String TYPE_PATIENT = "1";
	public static final String TYPE_DOCTOR = "0";
	
	public static final String CHAT_ROBOT = "item_robots";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String GROUP_USERNAME = "item_groups";

	//院外咨询
	public static final String ORDER_TYPE_OUTSIDE_HOSPITAL = "141";
	//院内加号
	public static final String ORDER_TYPE_HOSPITAL_PLUS = "131";
	
	/**
	 * Accept flags and pay statuses share the same edge values: -1 for waiting and 99 for denied.
	 * The values in between are numbered upward, e.g. accept goes -1, 1, 2 and pay goes -1, then 1
	 * to 5.
	 */
	public static final int ACCEPT_FLAG_ORDER_WAIT = -1;
	public static final int ACCEPT_FLAG_ORDER_ACCEPT = 1;
	public static final int ACCEPT_FLAG_ORDER_COMPLETE = 2;
	public static final int ACCEPT_FLAG_ORDER_DENY = 99;

	public static final int PAY_STATUS_WAIT = -1;
	public static final int PAY_STATUS_PAY = 1;
	public static final int PAY_STATUS_APPLY = 2;
	public static final int PAY_STATUS_AGREE = 3;
	public static final int PAY_STATUS_CASHBACK = 4;
	public static final int PAY_STATUS_REFUSE = 5;

	public static final int PAY_STATUS_DENY = 99;

	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	
	public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
	public static final String ACTION_CONVERSATION_CHANGED = "action_conversation_changed";
	public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
	
	
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String ACCOUNT_CONFLICT = "conflict";
	

	/**
	 * Single and group are 0 and 1 here, while EaseConstant numbers single chat 1 and group chat
	 * 2, so values from the two sets cannot stand in for one another.
	 */
	public static final int COLLECT_MSG_TYPE_SINGLE = 0;
	public static final int COLLECT_MSG_TYPE_GROUNP = 1;

	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

}
