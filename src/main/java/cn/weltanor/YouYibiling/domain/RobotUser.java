/*
 * Subclass of EaseUser that only passes username to its constructor and adds no fields.
 */
package cn.weltanor.YouYibiling.domain;

import android.annotation.SuppressLint;

import com.easemob.easeui.domain.EaseUser;

@SuppressLint("ParcelCreator")
public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username);
    }
}
