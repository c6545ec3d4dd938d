// Stand-in for the chat SDK's group manager: the groups held in process; the signed-in user's groups are those it is a member of.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private static EMGroupManager instance;

    /** Every group, by id, in the order they were made. */
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    /**
     * Listeners are only kept, never called: nothing here fires onUserRemoved or onGroupDestroy,
     * which the SDK sends when the signed-in user is removed or a group is dissolved.
     */
    private final List<EMGroupChangeListener> groupChangeListeners = new ArrayList<EMGroupChangeListener>();
    private long lastGroupId = System.currentTimeMillis();

    public static synchronized EMGroupManager getInstance() {
        if (instance == null) {
            instance = new EMGroupManager();
        }
        return instance;
    }

    private static String user() throws EaseMobException {
        return EMChatManager.getInstance().requireUser();
    }

    private EMGroup find(String groupId) throws EaseMobException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new EaseMobException(EMChatManager.ERROR_NOT_FOUND, "group " + groupId + " not found");
        }
        return group;
    }

    /** The group, when the signed-in user owns it. */
    private EMGroup owned(String groupId) throws EaseMobException {
        EMGroup group = find(groupId);
        if (!user().equals(group.owner)) {
            throw new EaseMobException(EMChatManager.ERROR_NO_PERMISSION, "only the owner may do this");
        }
        return group;
    }

    private static void addMembers(EMGroup group, String[] usernames) throws EaseMobException {
        synchronized (group) {
            List<String> joined = new ArrayList<String>(group.members);
            if (usernames != null) {
                for (String username : usernames) {
                    if (!TextUtils.isEmpty(username) && !joined.contains(username)) {
                        joined.add(username);
                    }
                }
            }
            if (joined.size() > group.maxUsers) {
                throw new EaseMobException(EMChatManager.ERROR_INVALID, "a group has at most " + group.maxUsers + " members");
            }
            group.members.clear();
            group.members.addAll(joined);
        }
    }

    private EMGroup create(String groupName, String desc, String[] members, boolean isPublic, boolean membersOnly,
                           boolean allowInvites, int maxUsers) throws EaseMobException {
        String owner = user();
        if (TextUtils.isEmpty(groupName)) {
            throw new EaseMobException(EMChatManager.ERROR_INVALID, "group name is empty");
        }
        EMGroup group = new EMGroup(String.valueOf(++lastGroupId));
        group.setGroupName(groupName);
        group.description = desc;
        group.owner = owner;
        group.isPublic = isPublic;
        group.membersOnly = membersOnly;
        group.allowInvites = allowInvites;
        group.maxUsers = maxUsers;
        group.members.add(owner);
        addMembers(group, members);
        groups.put(group.getGroupId(), group);
        return group;
    }

    /** Anyone may find and join a public group; with needApprovalRequired the owner approves each join. */
    public synchronized EMGroup createPublicGroup(String groupName, String desc, String[] members,
                                                  boolean needApprovalRequired, int maxUsers) throws EaseMobException {
        return create(groupName, desc, members, true, needApprovalRequired, !needApprovalRequired, maxUsers);
    }

    /** Only invited users join a private group; with allowInvite its members may invite too. */
    public synchronized EMGroup createPrivateGroup(String groupName, String desc, String[] members,
                                                   boolean allowInvite, int maxUsers) throws EaseMobException {
        return create(groupName, desc, members, false, true, allowInvite, maxUsers);
    }

    /** The signed-in user's groups. */
    public synchronized List<EMGroup> getAllGroups() {
        List<EMGroup> mine = new ArrayList<EMGroup>();
        String user = EMChatManager.getInstance().getCurrentUser();
        for (EMGroup group : groups.values()) {
            if (group.getMembers().contains(user)) {
                mine.add(group);
            }
        }
        return mine;
    }

    /** One of the signed-in user's groups; null when the user is not a member. */
    public synchronized EMGroup getGroup(String groupId) {
        EMGroup group = groups.get(groupId);
        return group != null && group.getMembers().contains(EMChatManager.getInstance().getCurrentUser()) ? group : null;
    }

    /** Groups are held in process, so the signed-in user's groups are all there already. */
    public synchronized void loadAllGroups() {
    }

    /**
     * Unlike the SDK, which answers later from its own thread, this calls back at once on the
     * caller's thread, before it returns.
     */
    public void asyncGetGroupsFromServer(EMValueCallBack<List<EMGroup>> callback) {
        if (EMChatManager.getInstance().getCurrentUser() == null) {
            callback.onError(EMChatManager.ERROR_NOT_LOGGED_IN, "not logged in");
        } else {
            callback.onSuccess(getAllGroups());
        }
    }

    /** Every public group, member or not, in the order they were made. */
    public synchronized List<EMGroupInfo> getAllPublicGroupsFromServer() throws EaseMobException {
        user();
        List<EMGroupInfo> list = new ArrayList<EMGroupInfo>();
        for (EMGroup group : groups.values()) {
            if (group.isPublic) {
                list.add(new EMGroupInfo(group.getGroupId(), group.getGroupName()));
            }
        }
        return list;
    }

    /** Any group, member or not. */
    public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        user();
        return find(groupId);
    }

    public synchronized void createOrUpdateLocalGroup(EMGroup group) {
        groups.put(group.getGroupId(), group);
    }

    public synchronized void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !groupChangeListeners.contains(listener)) {
            groupChangeListeners.add(listener);
        }
    }

    public synchronized void removeGroupChangeListener(EMGroupChangeListener listener) {
        groupChangeListeners.remove(listener);
    }

    public synchronized void changeGroupName(String groupId, String groupName) throws EaseMobException {
        if (TextUtils.isEmpty(groupName)) {
            throw new EaseMobException(EMChatManager.ERROR_INVALID, "group name is empty");
        }
        owned(groupId).setGroupName(groupName);
    }

    public synchronized void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
        addMembers(owned(groupId), newMembers);
    }

    /** The owner, or any member where members may invite, brings users into the group. */
    public synchronized void inviteUser(String groupId, String[] beInvitedUsernames, String reason) throws EaseMobException {
        EMGroup group = find(groupId);
        String user = user();
        if (!group.getMembers().contains(user) || !(user.equals(group.owner) || group.allowInvites)) {
            throw new EaseMobException(EMChatManager.ERROR_NO_PERMISSION, "not allowed to invite to this group");
        }
        addMembers(group, beInvitedUsernames);
    }

    public synchronized void removeUserFromGroup(String groupId, String username) throws EaseMobException {
        EMGroup group = owned(groupId);
        if (username.equals(group.owner)) {
            throw new EaseMobException(EMChatManager.ERROR_INVALID, "the owner cannot be removed");
        }
        group.removeMember(username);
    }

    /** Removes the user from the group and keeps it out until unblocked. */
    public synchronized void blockUser(String groupId, String username) throws EaseMobException {
        EMGroup group = owned(groupId);
        if (username.equals(group.owner)) {
            throw new EaseMobException(EMChatManager.ERROR_INVALID, "the owner cannot be blocked");
        }
        synchronized (group) {
            group.members.remove(username);
            if (!group.blockedUsers.contains(username)) {
                group.blockedUsers.add(username);
            }
        }
    }

    public synchronized void unblockUser(String groupId, String username) throws EaseMobException {
        EMGroup group = owned(groupId);
        synchronized (group) {
            group.blockedUsers.remove(username);
        }
    }

    public synchronized List<String> getBlockedUsers(String groupId) throws EaseMobException {
        EMGroup group = owned(groupId);
        synchronized (group) {
            return new ArrayList<String>(group.blockedUsers);
        }
    }

    /** The signed-in member turns the group's messages off or on again. */
    public synchronized void blockGroupMessage(String groupId) throws EaseMobException {
        EMGroup group = find(groupId);
        String user = user();
        if (!group.getMembers().contains(user) || user.equals(group.owner)) {
            throw new EaseMobException(EMChatManager.ERROR_NO_PERMISSION, "only members other than the owner can block group messages");
        }
        synchronized (group) {
            group.msgBlockedBy.add(user);
        }
    }

    public synchronized void unblockGroupMessage(String groupId) throws EaseMobException {
        EMGroup group = find(groupId);
        String user = user();
        synchronized (group) {
            group.msgBlockedBy.remove(user);
        }
    }

    /** A public group that needs no approval takes the signed-in user at once. */
    public synchronized void joinGroup(String groupId) throws EaseMobException {
        EMGroup group = find(groupId);
        String user = user();
        if (!group.isPublic || group.membersOnly) {
            throw new EaseMobException(EMChatManager.ERROR_NO_PERMISSION, "this group cannot be joined without approval");
        }
        if (group.blockedUsers.contains(user)) {
            throw new EaseMobException(EMChatManager.ERROR_NO_PERMISSION, "blocked from this group");
        }
        addMembers(group, new String[]{user});
    }

    /** Asks the owner of a public group that needs approval to take the signed-in user. */
    public synchronized void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
        EMGroup group = find(groupId);
        String user = user();
        if (!group.isPublic || group.blockedUsers.contains(user)) {
            throw new EaseMobException(EMChatManager.ERROR_NO_PERMISSION, "cannot apply to this group");
        }
        synchronized (group) {
            group.applicants.add(user);
        }
    }

    /** The owner takes in a user who asked to join. */
    public synchronized void acceptApplication(String username, String groupId) throws EaseMobException {
        EMGroup group = owned(groupId);
        synchronized (group) {
            if (!group.applicants.remove(username)) {
                throw new EaseMobException(EMChatManager.ERROR_NOT_FOUND, username + " did not ask to join");
            }
        }
        addMembers(group, new String[]{username});
    }

    /** The signed-in member leaves; the owner cannot leave, only dissolve the group. */
    public synchronized void exitFromGroup(String groupId) throws EaseMobException {
        EMGroup group = find(groupId);
        String user = user();
        if (user.equals(group.owner)) {
            throw new EaseMobException(EMChatManager.ERROR_NO_PERMISSION, "the owner cannot leave the group");
        }
        group.removeMember(user);
    }

    /** The owner dissolves the group. */
    public synchronized void exitAndDeleteGroup(String groupId) throws EaseMobException {
        owned(groupId);
        groups.remove(groupId);
    }
}
