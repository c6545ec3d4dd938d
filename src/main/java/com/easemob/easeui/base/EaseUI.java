/*
 * Holds a process-wide singleton that wires the chat SDK into the app. init checks that it runs in
 * the main app process, starts the SDK, applies the chat options, creates the notifier and
 * installs an allow-all settings provider if none was set. The app registers user-profile, emoji,
 * settings and context providers through setters, and other UI code reads them back through the
 * getters. Activities push themselves onto a list and pop themselves off it, and a non-empty list
 * answers whether any is in the foreground. getNotifier returns null until a successful init.
 */
package com.easemob.easeui.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.weltanor.base.yybl.domain.DoctorInfo;

import com.easemob.EMEventListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.EaseNotifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * EaseUI库的主入口类
 *
 */
public final class EaseUI {
    private static final String TAG = EaseUI.class.getSimpleName();

    /**
     * 用于获取用户信息的提供者
     *
     */
    private EaseUserProfileProvider userProvider;

    /**
     * 用户表情信息的提供者
     *
     */
    private EaseEmojiconInfoProvider  emojiconInfoProvider;
    /**
     * 设置的提供者
     */
    private EaseSettingsProvider settingsProvider;
    /**
     * 新消息广播的接收者
     */
    private EMEventListener eventListener = null;

    /**
     * 上下文环境
     */
    private Context appContext = null;
    /**
     * 初始化函数是否被调用过
     */
    private boolean sdkInited = false;

    /**
     * 消息通知者
     */
    private EaseNotifier notifier = null;
    /**
     * EaseUI(单例模式)
     */
    private EaseUI() {
    }

    /**
     * 当前所有Activity的集合
     */
    private List<Activity> activityList = new ArrayList<Activity>();

    /**
     * 将Activity压入集合
     */
    public void pushActivity(Activity activity) {
        // Duplicates are ignored and new entries go to index 0, so the most recently pushed
        // activity comes first; e.g. pushing A then B gives [B, A].
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }

    }

    /**
     * 将Activity弹出集合
     */
    public void popActivity(Activity activity) {
        // Removing an activity that was never pushed leaves the list unchanged.
        activityList.remove(activity);
    }

    /**
     * EaseUI单例
     */
    private static EaseUI instance = null;

    /**
     * Lazily creates the single instance; synchronized so that two threads calling at once cannot
     * each build one.
     */
    public synchronized static EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }


    AppContextProvider appContextProvider;
    public void setAppContextProvider(AppContextProvider appContextProvider){
        this.appContextProvider = appContextProvider;
    };
    /**
     * 返回APP的上下文环境
     * @return
     */
    public AppContextProvider getAppContextProvider(){
        return appContextProvider;
    };

    /**
     * 初始化
     *
     * @param context
     * @return true表示环信SDK完成了环信SDK的初始化工作
     */
    public synchronized boolean init(Context context) {
        // Only the first successful call does any work; later calls return true at once without
        // touching the SDK or replacing appContext.
        if (!sdkInited) {
            appContext = context;
            // Finds the name of the process this code runs in; the app's main process carries the
            // package name, while extra processes such as a service get other names.
            String processAppName = getAppName(android.os.Process.myPid());
            Log.d(TAG, "process app name : " + processAppName);
            // 防止环信SDK重复初始化
            if (processAppName == null
                    || !processAppName.equalsIgnoreCase(appContext
                    .getPackageName())) {
                Log.e(TAG, "enter the service process!");
                // Returning false here leaves sdkInited false, so a later call from the main
                // process can still initialise.
                return false;
            }else{
                // The SDK is started before initChatOptions, which reads options from the chat
                // manager and needs appContext already set for the notifier.
                EMChat.getInstance().init(context);
                initChatOptions();
                // A provider set before init is kept; one set afterwards replaces this default.
                if (settingsProvider == null) {
                    settingsProvider = new DefaultSettingsProvider();
                }
                sdkInited = true;
                return true;
            }
        }
return true;
    }

    /**
     * Sets the group-invite, roster, receipt and message-load options, then builds the notifier
     * through createNotifier so a subclass can supply its own.
     */
    protected void initChatOptions() {
        Log.d(TAG, "init HuanXin Options");

        // 获取到EMChatOptions对象
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        // 设置是否自动接受群邀请，false要求手动接受风琴邀请，true表示自动接收邀请
        options.setAcceptInvitationAlways(false);
        // 设置是否使用roster，true表示使用roster，否则不使用
        options.setUseRoster(true);
        // 设置是否需要推送已读回执，true为需要，否则不需要
        options.setRequireAck(true);
        // 设置是否需要推送送达回执，true为需要，否则不需要
        options.setRequireDeliveryAck(false);
        //设置SDK保存的漫游消息的条数
        options.setNumberOfMessagesLoaded(1);

        notifier = createNotifier();
        notifier.init(appContext);
    }

    protected EaseNotifier createNotifier(){
        return new EaseNotifier();
    }

    public EaseNotifier getNotifier(){
        return notifier;
    }

    /**
     * 判断是否有任意在前台的Activity
     * @return  如果有返回true
     */
    public boolean hasForegroundActivies(){
        // Relies on every activity popping itself when it leaves; returns true while at least one
        // pushed activity is still in the list, whatever its actual state.
        return activityList.size() != 0;
    }
    /**
     * 设置用户信息提供者
     * @param userProvider
     */
    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    /**
     * 返回用户信息提供者
     * @return
     */
    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    /**
     * 设置全局设置提供者
     * @param settingsProvider
     */
    public void setSettingsProvider(EaseSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    /**
     * 返回全局设置提供者
     * @return
     */
    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    /**
     * 返回一个用户的信息（昵称和头像）
     *
     */
    public interface EaseUserProfileProvider {
        /**
         * 返回EaseUser  的信息
         * @param username
         * @return
         */
        EaseUser getUser(String username);

        /**
         * 返回EaseUser的数据库的信息
         * @param username
         * @return
         */
        EaseUser getUserFromDisk(String username);
        /**
         * 返回数据库中私人医生的信息
         * @param doctorId
         * @return
         */
        DoctorInfo getDoctorInfoFromDisk(String doctorId);

        /**
         * 保存私人医生信息到数据库
         * @param doctorInfo
         */
        void updateDoctorInfo(DoctorInfo doctorInfo);
    }

    public interface EaseEmojiconInfoProvider {

        /**
         * 给文本中的每个表情ID设置相应的表情Drawable
         * @param emojiconId
         * @return
         */
        EaseEmojicon getEmojiconInfo(String emojiconId);

        /**
         * 获取文本中的文本表情到表情的映射
         * @return 返回一组表情集合
         */
        Map<String, Object> getTextEmojiconMapping();
    }

    /**
     * 从APP中传递context到EaseUI
     *
     */
    public interface AppContextProvider{
        Context getContext();
    }
    /**
     * 全局设置提供者
     *
     *
     */
    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);
        boolean isMsgSoundAllowed(EMMessage message);
        boolean isMsgVibrateAllowed(EMMessage message);
        boolean isSpeakerOpened();
    }

    /**
     * Answers true to every question, so with no custom provider every message may notify, sound
     * and vibrate, and the speaker counts as on.
     */
    protected class DefaultSettingsProvider implements EaseSettingsProvider{

        @Override
        public boolean isMsgNotifyAllowed(EMMessage message) {
            return true;
        }

        @Override
        public boolean isMsgSoundAllowed(EMMessage message) {
            return true;
        }

        @Override
        public boolean isMsgVibrateAllowed(EMMessage message) {
            return true;
        }

        @Override
        public boolean isSpeakerOpened() {
            return true;
        }

    }

    /**
     * Scans the running processes for the one whose pid matches and returns its process name. An
     * entry whose application-info lookup throws is skipped, and null comes back when nothing
     * matches, which init treats as a non-main process.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = appContext.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    pm.getApplicationLabel(pm.getApplicationInfo(
                            info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {

            }
        }
        return processName;
    }

    public EaseEmojiconInfoProvider getEmojiconInfoProvider() {
        return emojiconInfoProvider;
    }

    public void setEmojiconInfoProvider(EaseEmojiconInfoProvider emojiconInfoProvider) {
        this.emojiconInfoProvider = emojiconInfoProvider;
    }
}
