/*
 * Base constants for chat types, intent extras, message attribute keys and command actions, plus
 * server addresses built from one host string. Static fields are set in source order when the
 * class loads, so host_url already holds its literal when the final URL fields call getHostUrl,
 * and those URLs are fixed from then on. getWeiXinHostUrl is the only address worked out again on
 * each call.
 */
package com.easemob.easeui;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.utils.LogUtils;

public class EaseConstant {

    /**
     * Chat types are numbered from 1, running from single through group to chat room.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";

    public static final String MESSAGE_ATTR_KEY_GROUP_ID = "groupId";
    public static final String MESSAGE_ATTR_KEY_GROUP_NAME = "groupName";
    public static final String MESSAGE_ATTR_KEY_PIC = "groupPic";
    public static final String MESSAGE_ATTR_KEY_EXTENSION = "extension";

    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";
    public static final String MESSAGE_ATTR_IS_GROUP_CARD = "em_is_group_card";
    public static final String MESSAGE_ATTR_IS_CARD = "em_is_card";
    public static final String MESSAGE_ATTR_IS_LIKE_DOWN = "em_is_like_down";//点赞
    public static final String MESSAGE_ATTR_IS_PLAYHEART = "em_is_playHeart";//点心
    public static final String MESSAGE_ATTR_IS_ASK_GIFT = "em_is_ask_gift";
    public static final String MESSAGE_ATTR_IS_NOTICE = "em_is_notice";

    public static final String MESSAGE_IS_HEART = "em_is_heart"; //是否是关注消息
    public static final String MESSAGE_IS_READ = "is_read";    //是否已读
    public static final String MESSAGE_IS_GIFT_SPECIAL = "em_is_gift_special";

    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call"; // 语音通话
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";// 视频通话
    /**
     * The order command action ends in 141, the same code Constant uses for
     * ORDER_TYPE_OUTSIDE_HOSPITAL.
     */
    public static final String MESSAGE_ACTION_IS_ORDER = "action.cmd.order_141";

    public static final String MESSAGE_ACTION_IS_IGNORE_HEART = "action.cmd.ignore_heart";
    public static final String MESSAGE_ACTION_IS_MORE_IGNORE_HEART = "action.cmd.ignore_more_heart";
    public static final String MESSAGE_ATTR_ORDER_NUM = "order_num";
    public static final String MESSAGE_ATTR_VALUE_DEFAULT = "default";

    public static final String MESSAGE_ATTR_EXTEND_CMD_CONTENT = "order_content";

    public static final String MESSAGE_ATTR_EXTEND_TYPE = "em_extend_type";
    public static final String MESSAGE_ATTR_ORDER_TYPE_CMD = "order_141cmd_type";
    public static final int MESSAGE_ATTR_EXTEND_TYPE_ORDER = 4;
    public static final int MESSAGE_ATTR_EXTEND_TYPE_ORDER_NEW = 5;

    //赞和评论的通知状态
    public final static int praise_comment_not_read = 0;
    public final static int praise_comment_readed = 1;

    /**
     * This field is not final, but reassigning it later changes only what getHostUrl and
     * getWeiXinHostUrl return. The final URLs below were built once at class load and keep their
     * values.
     */
    public static String host_url = "http://server.example";
    public final static String base_url = getHostUrl() + "/yybl/";
    public final static String file_download_url = getHostUrl() + ":8090";
    public final static String photo_url_original = getHostUrl() + ":8090/src/";
    public final static String photo_url_middle = getHostUrl() + ":8090/middle/";
    public final static String photo_url_small = getHostUrl() + ":8090/small/";

    /**
     * Returns host_url when it holds text. Only when host_url is null or empty does it fetch the
     * app context from EaseUI, then read the host_url entry from PropertiesManager in debuggable
     * builds or use the fixed address otherwise, caching the result in host_url. If the properties
     * entry is missing, the cache stays null and the next call looks it up again.
     */
    private static String getHostUrl() {
        if (!TextUtils.isEmpty(host_url)) {
            return host_url;
        }
        Context context = EaseUI.getInstance().getAppContextProvider().getContext();

        if (LogUtils.isApkDebugable(context)) {
            host_url = PropertiesManager.getInstance(context).getValueByKey("host_url");
        } else {
            host_url = "http://server.example";
        }
        return host_url;
    }

    /**
     * Fetches the context on every call; debuggable builds share the main host from getHostUrl,
     * and other builds always get the fixed address.
     */
    public static String getWeiXinHostUrl() {
        Context context = EaseUI.getInstance().getAppContextProvider().getContext();
        if (LogUtils.isApkDebugable(context)) {
            return getHostUrl();
        } else {
            return "http://wx.example";
        }
    }
}
