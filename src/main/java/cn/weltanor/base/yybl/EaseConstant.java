/*
 * Builds the server URLs used by the networking code and defines the attribute keys and CMD action
 * names carried in chat messages. The URL fields are static finals, computed once while the class
 * initialises, by appending paths and port 8090 to getHostUrl(). getWeiXinHostUrl resolves again
 * on every call. host_url is the one piece of mutable shared state. getHostUrl returns it when it
 * is non-empty; otherwise it fills it from the properties file in debuggable builds, or from a
 * fixed address, reaching the Context through MyProviders.
 */
package cn.weltanor.base.yybl;

import android.content.Context;
import android.text.TextUtils;

import cn.weltanor.base.yybl.utils.LogUtils;

public class EaseConstant {

    /**
     * It is given a non-empty value and declared before the URL fields, so during class
     * initialisation getHostUrl returns it directly. The lookup below runs only if host_url is
     * null or empty when getHostUrl is called.
     */
    public static String host_url = "http://api.example";

    /**
     * 获取需拼接的host
     *
     * @return 已有host则直接返回；否则调试包返回配置文件中的host，正式包返回默认host
     */
    private static String getHostUrl() {
        if (!TextUtils.isEmpty(host_url)) {
            return host_url;
        }
        // This path needs MyProviders to already hold an AppContextProvider. In debuggable builds
        // the host_url key is read, which gives null if the file lacks it. The result is cached in
        // host_url for later calls.
        Context mContext = MyProviders.getInstance()
                .getAppContextProvider().getContext();
        if (LogUtils.isApkDebugable(mContext)) {
            host_url = PropertiesManager.getInstance(mContext).getValueByKey("host_url");
        } else {
            host_url = "http://api.example";
        }
        return host_url;
    }

    //Api url

    public static final String base_url = getHostUrl() + "/yybl/";

    //file url

    public static final String file_download_url = getHostUrl() + ":8090";

    //上传图片接口
    //上传图片原始图
    public static final String photo_url_original = getHostUrl() + ":8090/src/";
    //上传图片中图
    public static final String photo_url_middle = getHostUrl() + ":8090/middle/";
    //上传图片小图
    public static final String photo_url_small = getHostUrl() + ":8090/small/";

    //微信host，调试包使用本地host
    public static String getWeiXinHostUrl(){
        // This is resolved on every call, not once. Debuggable builds go through getHostUrl, so
        // they use the same server as the API. Other builds always use the fixed WeChat host.
        // Either branch needs the MyProviders Context first.
        Context mContext = MyProviders.getInstance()
                .getAppContextProvider().getContext();
        if (LogUtils.isApkDebugable(mContext)) {
            return getHostUrl();
        }else{
            return "http://wechat.example";
        }
    }

    /**
     * 强提醒相关
     *
     */
    public static final int praise_comment_not_read = 0;//未读消息
    /**
     * Read state of praise and comment reminders: 0 means unread and 1 means read. Constant's
     * NEAR_QUESION codes use 100 and 101 for the same two states.
     */
    public static final int praise_comment_readed = 1;  //读过的消息


    //环信server

    /*** 聊天类型 */
    public final static String EXTRA_CHAT_TYPE = "chatType";
    /*** 聊天用户名 (用户id)*/
    public final static String EXTRA_USER_ID = "userId";
    /*** 单聊 */
    public static final int CHATTYPE_SINGLE = 1;
    /*** 群聊 */
    public static final int CHATTYPE_GROUP = 2;
    /*** 聊天室 */
    public static final int CHATTYPE_CHATROOM = 3;
    /*** 是否是Big表情 */
    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";

    /*** 表情 默认*/
    public static final String MESSAGE_ATTR_VALUE_DEFAULT = "default";
    /*** 表情 id*/
    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";
    /*** 是否为点赞 */
    public static final String MESSAGE_ATTR_IS_NOTICE = "em_is_notice";
    /*** 是否为索要页面 */
    public static final String MESSAGE_ATTR_IS_ASK_GIFT = "em_is_ask_gift";
    /*** 是否为群名片 */
    public static final String MESSAGE_ATTR_IS_GROUP_CARD = "em_is_group_card";
    /*** 是否为点赞动画 */
    public static final String MESSAGE_ATTR_IS_LIKE_DOWN = "em_is_like_down";
    //是否为静默推送
    public static final String MESSAGE_ACTION_IS_IGNORE_HEART = "action.cmd.ignore_heart";       //扩展CMD指令
  /**
   * 静默新消息订阅
   */
    public static final String MESSAGE_ACTION_IS_MORE_IGNORE_HEART = "action.cmd.ignore_more_heart";       //扩展CMD指令

    /**
     * The keys from here down are attribute names and CMD actions exchanged between clients.
     * Sender and receiver must match exactly, so renaming one stops messages that still carry the
     * old name from being recognised.
     */
    public static final String MESSAGE_IS_READ = "is_read";
    /*** 是否是偷取的心跳 */
    public static final String MESSAGE_ATTR_IS_PLAYHEART = "em_is_playHeart";
    /*** 签单扩展 type*/
    public static final String MESSAGE_ATTR_EXTEND_TYPE = "em_extend_type";
    /*** 签单扩展 4*/
    public static final int MESSAGE_ATTR_EXTEND_TYPE_ORDER = 4;     //签单
    /*** 签单扩展(新版本)  5*/
    public static final int MESSAGE_ATTR_EXTEND_TYPE_ORDER_NEW = 5; //签单cmd扩展类型
    /*** 签单扩展(新版本) childType*/
    public static final String MESSAGE_ATTR_ORDER_TYPE_CMD = "order_141cmd_type";
    /*** 签单扩展(新版本) msgType*/
    public final static String MESSAGE_ATTR_ORDER_NUM = "order_num";
    /*** 签单扩展(新版本) content*/
    public static final String MESSAGE_ATTR_EXTEND_CMD_CONTENT = "order_content";      //cmd扩展内容
    /*** 签单扩展 extension*/
    public static final String MESSAGE_ATTR_KEY_EXTENSION = "extension";
    /*** 签单扩展 action*/
    public static final String MESSAGE_ACTION_IS_ORDER = "action.cmd.order_141";       //扩展CMD指令
    /*** 视频聊天 */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";    //视频
    /*** 语音聊天 */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";    //语音
    /*** 群id */
    public static final String MESSAGE_ATTR_KEY_GROUP_ID = "groupId";
    /*** 群name */
    public static final String MESSAGE_ATTR_KEY_GROUP_NAME = "groupName";
    /*** 群pic */
    public static final String MESSAGE_ATTR_KEY_PIC = "groupPic";
    /*** 是否是心跳动画 */
    public static final String MESSAGE_IS_HEART = "em_is_heart";
    /*** 是否为特殊礼物 */
    public static final String MESSAGE_IS_GIFT_SPECIAL = "em_is_gift_special";
}
