package cn.weltanor.YouYibiling;

import cn.weltanor.base.yybl.utils.PreferenceManager;

/**
 * 通知的声音与震动开关（免打扰时段开始时关闭，结束时打开），保存在偏好设置中
 */
public class AppModel {

    /**
     * Writes the same message-sound preference that ChatSettings reads and writes.
     */
    public void setNotifySoundEnabled(boolean enabled) {
        PreferenceManager.getInstance().setSettingMsgSound(enabled);
    }

    /**
     * Shares the vibrate preference with ChatSettings.isMsgVibrateEnabled.
     */
    public void setNotifyVibrateEnabled(boolean enabled) {
        PreferenceManager.getInstance().setSettingMsgVibrate(enabled);
    }
}
