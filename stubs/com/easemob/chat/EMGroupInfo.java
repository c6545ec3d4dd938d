// Stand-in for the chat SDK's group info: the id and name of a public group, as the public group list gives them.
package com.easemob.chat;

public class EMGroupInfo {

    private final String groupId;
    private final String groupName;

    EMGroupInfo(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
