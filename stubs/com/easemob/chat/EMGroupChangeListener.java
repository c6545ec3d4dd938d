// Stand-in for the chat SDK's listener of changes to the groups of the signed-in user, made by others.
package com.easemob.chat;

public interface EMGroupChangeListener {

    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroy(String groupId, String groupName);
}
