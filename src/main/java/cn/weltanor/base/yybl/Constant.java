/*
 * Holds the integer and string codes the app compares against for setting switches, doctor titles,
 * favourites, order, payment and comment states, and data-change actions. Because it extends
 * EaseConstant, every EaseConstant field can also be reached through Constant. Most fields are
 * compile-time constants that javac copies into callers, so reading them does not start
 * EaseConstant's static initialisation and its host lookup; only the non-final String fields and
 * the computed URLs are read at run time.
 */
package cn.weltanor.base.yybl;

/**
 * 常量
 *
 */
public class Constant extends EaseConstant{

    //头像
    public static final int PROFILEON = 8;          //头像可见
    /**
     * Switch codes come in on/off pairs, where off is on plus one. The pairs 0/1, 2/3, 4/5, 6/7,
     * 8/9, 10/11 and 20/21 do not overlap, so one int names both the setting and its state.
     */
    public static final int PROFILEOFF = 9;         //头像不可见

    //强提醒问题
    public static final int NEAR_QUESION_NEW = 100;     //表示新的消息
    /**
     * The string codes below reuse the digits 100 to 107, but as Strings they never equal these
     * ints in a comparison. The recommendation ints further down continue from 102.
     */
    public static final int NEAR_QUESION_READED = 101;  //已读的消息

    //疑难杂症关注的医生
    public static String JISHIYU = "100";               //急时语
    public static String RENXINRENSHU = "101";          //仁心仁术
    public static String XINGLINMENGZHU = "102";        //杏林盟主
    public static String MIAOSHOUHUICHUN = "103";       //妙手回春
    public static String ZUIJIAFUWU = "104";            //最佳服务
    public static String FUYOUMINGYI = "105";           //福佑名医
    public static String ZAISHIHUATUO = "106";          //在世华佗
    public static String XVNZHANG = "107";              //勋章

    //疑难杂症->收藏->分类
    public static final int COLLECT_TYPE_IMAGE = 1;         //图片
    public static final int COLLECT_TYPE_VOICE = 2;         //语音
    public static final int COLLECT_TYPE_VIDEO = 3;         //视频
    public static final int COLLECT_TYPE_TXT = 4;           //文本


    /**
     * The chat kind of a favourited message is 0 for single and 1 for group. EaseConstant's
     * CHATTYPE_SINGLE and CHATTYPE_GROUP use 1 and 2 instead, so the two sets must not be mixed.
     */
    public static final int COLLECT_MSG_TYPE_SINGLE = 0;   //单聊消息
    public static final int COLLECT_MSG_TYPE_GROUNP = 1;    //群聊消息

    /**
     * 通知
     */
    public static final int NOTIFICATION_PRAISE_OR_COMMENT_ON = 10;         //点赞和评论on
    public static final int NOTIFICATION_PRAISE_OR_COMMENT_OFF = 11;        //点赞和评论off

    public static final int NOTIFICATION_DOCTOR_FOTCUS_ON = 20;           //医生关注on
    public static final int NOTIFICATION_DOCTOR_FOTCUS_OFF = 21;          //医生关注off

    public static final int WALLETON = 4;           //钱包on
    public static final int WALLETOFF = 5;          //钱包off

    /**
     * 圈子
     */
    public static final int RENZHENON = 6;          //认证on
    public static final int RENZHENOFF = 7;         //认证off

    /**
     * 医生推荐
     */
    public static final int RECOMMEND_NEW_DOC_ON = 102;     //最新医生推荐on
    public static final int RECOMMEND_NEW_DOC_OFF = 103;    //最新医生推荐off

    public static final int RECOMMEND_NEW_BINGREN_ON = 104;      //推荐热门患者on
    public static final int RECOMMEND_NEW_BINGREN_OFF = 105;     //推荐热门患者off

    /**
     * 新消息
     */
    public static final int NEWSON = 0;          //新信息on
    public static final int NEWSOFF = 1;         //新信息off

    /**
     * 签单
     */
    public static final int ORDERON = 2;         //签单on
    public static final int ORDEROFF = 3;        //签单off
    /**
     * 类型
     *
     */
    public static final String TYPE_DOCTOR = "0";//医生
    public static final String TYPE_PATIENT = "1";//患者

    /**
     * 性别
     */
    public static final int GENDER_MAN = 0;//男性
    public static final int GENDER_WOMAN = 1;//女性

//HuanXin

    public static final int ACCEPT_FLAG_ORDER_WAIT = -1;        //等待接单
    public static final int ACCEPT_FLAG_ORDER_ACCEPT = 1;       //接单
    public static final int ACCEPT_FLAG_ORDER_COMPLETE = 2;     //完成
    public static final int ACCEPT_FLAG_ORDER_DENY = 99;        //拒绝

    public static final int PAY_STATUS_WAIT = -1;       //等待
    public static final int PAY_STATUS_PAY = 1;         //付款
    public static final int PAY_STATUS_APPLY = 2;       //申请
    public static final int PAY_STATUS_AGREE = 3;       //同意
    public static final int PAY_STATUS_CASHBACK = 4;    //返现
    public static final int PAY_STATUS_REFUSE = 5;      //拒绝
    public static final int PAY_STATUS_DENY = 99;       //否定

    /**
     * Comment state is 1 when done and -1 when not, so 0 has no meaning in this group.
     */
    public static final int COMMENT_STATUS_FINISH = 1;      //完成评论
    public static final int COMMENT_STATUS_UN_FINISH = -1;  //未完成评论


    //就诊单加号
    public static final String HOSPITAL_PLUS = "院内加号";
    public static final String OUTSIDEHOSPTAL = "专家约见";
    /**
     * The outside-hospital order code 141 is the same number embedded in EaseConstant's order CMD
     * action and its order_141cmd_type key.
     */
    public static final String ORDER_TYPE_HOSPITAL_PLUS = "131";    //院内加号
    public static final String ORDER_TYPE_OUTSIDE_HOSPITAL = "141";//院外订单

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";


  //============数据更新==================
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";  //群更新
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed"; //好友更新
    public static final String ACTION_CONVERSATION_CHANGED = "action_conversation_changed"; //会话未读更新


    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";


}
