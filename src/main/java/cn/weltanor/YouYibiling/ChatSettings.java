package cn.weltanor.YouYibiling;

import cn.weltanor.base.yybl.utils.PreferenceManager;

/**
 * 聊天设置：新消息通知、声音、震动、扬声器、是否允许聊天室群主退出，保存在偏好设置中
 */
public class ChatSettings {

    /**
     * Each getter and setter pair is a direct read or write of one preference flag, with no
     * caching here.
     */
    public boolean isMsgNotificationEnabled() {
        return PreferenceManager.getInstance().getSettingMsgNotification();
    }

    public void setMsgNotificationEnabled(boolean enabled) {
        PreferenceManager.getInstance().setSettingMsgNotification(enabled);
    }

    /**
     * AppModel.setNotifySoundEnabled writes this same flag, so the quiet-hours switch changes what
     * this returns.
     */
    public boolean isMsgSoundEnabled() {
        return PreferenceManager.getInstance().getSettingMsgSound();
    }

    public void setMsgSoundEnabled(boolean enabled) {
        PreferenceManager.getInstance().setSettingMsgSound(enabled);
    }

    /**
     * AppModel.setNotifyVibrateEnabled writes this same flag.
     */
    public boolean isMsgVibrateEnabled() {
        return PreferenceManager.getInstance().getSettingMsgVibrate();
    }

    public void setMsgVibrateEnabled(boolean enabled) {
        PreferenceManager.getInstance().setSettingMsgVibrate(enabled);
    }

    public boolean isSpeakerEnabled() {
        return PreferenceManager.getInstance().getSettingMsgSpeaker();
    }

    public void setSpeakerEnabled(boolean enabled) {
        PreferenceManager.getInstance().setSettingMsgSpeaker(enabled);
    }

    public boolean isChatroomOwnerLeaveAllowed() {
        return PreferenceManager.getInstance().getSettingAllowChatroomOwnerLeave();
    }

    public void setChatroomOwnerLeaveAllowed(boolean allowed) {
        PreferenceManager.getInstance().setSettingAllowChatroomOwnerLeave(allowed);
    }
}
