// Stands in for EaseUI's EaseGroupRemoveListener (com.easemob.easeui.ui): told when the user leaves a group against their will.
package com.easemob.easeui.ui;

import com.easemob.chat.EMGroupChangeListener;

/** A screen's listener for being removed from a group (onUserRemoved) or the group being dissolved (onGroupDestroy). */
public abstract class EaseGroupRemoveListener implements EMGroupChangeListener {
}
