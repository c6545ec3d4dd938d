package cn.weltanor.YouYibiling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.weltanor.YouYibiling.AppManager2;

/**
 * 勿扰时段的闹铃：startnoise 关闭通知的声音与震动，cancelnoise 打开
 */
public class NoisyReceiver extends BroadcastReceiver {

    /**
     * Only the two actions below have any effect. Any other action leaves both settings unchanged.
     * Each action sets sound and vibration together.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("startnoise".equals(intent.getAction())) {
            AppManager2.getInstance().getModel().setNotifySoundEnabled(false);
            AppManager2.getInstance().getModel().setNotifyVibrateEnabled(false);
        } else if ("cancelnoise".equals(intent.getAction())) {
            AppManager2.getInstance().getModel().setNotifySoundEnabled(true);
            AppManager2.getInstance().getModel().setNotifyVibrateEnabled(true);
        }
    }
}
