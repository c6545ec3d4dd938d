package cn.weltanor.YouYibiling.init;

import android.content.Context;

import cn.weltanor.YouYibiling.session.UserDataSyncer;

/**
 * 登录后的用户初始化：即 UserDataSyncer（推送别名与标签）
 */
public class UserInitializer extends UserDataSyncer {

    /**
     * Adds no behaviour of its own; the arguments go unchanged to UserDataSyncer.
     */
    public UserInitializer(Context context, String userId, String pushstr) {
        super(context, userId, pushstr);
    }
}
