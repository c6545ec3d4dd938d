// Stand-in for the chat SDK's group: id, name (its nick), owner, members, blacklist and settings.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EMGroup extends EMContact {

    String description;
    String owner;
    final List<String> members = new ArrayList<String>();
    final List<String> blockedUsers = new ArrayList<String>();
    /** Members who turned off this group's messages. */
    final Set<String> msgBlockedBy = new HashSet<String>();
    /** Users who asked to join and wait for the owner. */
    final Set<String> applicants = new HashSet<String>();
    boolean isPublic;
    boolean membersOnly;
    boolean allowInvites;
    int maxUsers;

    EMGroup(String groupId) {
        super(groupId);
    }

    public String getGroupId() {
        return username;
    }

    public String getGroupName() {
        return nick;
    }

    public void setGroupName(String groupName) {
        nick = groupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOwner() {
        return owner;
    }

    /** A copy: the owner first, then the others in the order they joined. */
    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    public synchronized void removeMember(String username) {
        members.remove(username);
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    public boolean isPublic() {
        return isPublic;
    }

    /** Joining needs the owner's approval. */
    public boolean isMembersOnly() {
        return membersOnly;
    }

    /** Members other than the owner may invite. */
    public boolean isAllowInvites() {
        return allowInvites;
    }

    /** Whether the signed-in user turned off this group's messages. */
    public synchronized boolean isMsgBlocked() {
        return msgBlockedBy.contains(EMChatManager.getInstance().getCurrentUser());
    }

    public boolean getMsgBlocked() {
        return isMsgBlocked();
    }
}
