// Stand-in for the chat SDK's contact manager: each user's contacts, contact requests and blacklist, held in process.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {

    private static EMContactManager instance;

    private final Map<String, List<String>> contacts = new HashMap<String, List<String>>();
    private final Map<String, List<String>> blacklists = new HashMap<String, List<String>>();
    /** The users who asked each user to be a contact, not yet answered. */
    private final Map<String, List<String>> invitations = new HashMap<String, List<String>>();

    public static synchronized EMContactManager getInstance() {
        if (instance == null) {
            instance = new EMContactManager();
        }
        return instance;
    }

    private static List<String> listOf(Map<String, List<String>> lists, String user) {
        List<String> list = lists.get(user);
        if (list == null) {
            list = new ArrayList<String>();
            lists.put(user, list);
        }
        return list;
    }

    /** Asks the user to be a contact: the request waits for that user to accept or refuse it. */
    public synchronized void addContact(String username, String reason) throws EaseMobException {
        String user = EMChatManager.getInstance().requireUser();
        if (TextUtils.isEmpty(username) || username.equals(user)) {
            throw new EaseMobException(EMChatManager.ERROR_INVALID, "cannot add " + username + " as a contact");
        }
        List<String> asking = listOf(invitations, username);
        if (!asking.contains(user)) {
            asking.add(user);
        }
    }

    /** The signed-in user takes the request of the user who asked: each becomes the other's contact. */
    synchronized void acceptInvitation(String username) throws EaseMobException {
        String user = EMChatManager.getInstance().requireUser();
        if (!listOf(invitations, user).remove(username)) {
            throw new EaseMobException(EMChatManager.ERROR_NOT_FOUND, username + " did not ask to be a contact");
        }
        add(contacts, user, username);
        add(contacts, username, user);
    }

    synchronized void refuseInvitation(String username) throws EaseMobException {
        String user = EMChatManager.getInstance().requireUser();
        if (!listOf(invitations, user).remove(username)) {
            throw new EaseMobException(EMChatManager.ERROR_NOT_FOUND, username + " did not ask to be a contact");
        }
    }

    private static void add(Map<String, List<String>> lists, String user, String username) {
        List<String> list = listOf(lists, user);
        if (!list.contains(username)) {
            list.add(username);
        }
    }

    /** A user's contacts as the chat server holds them (what the app server reads from it). */
    public synchronized List<String> contactsOf(String user) {
        return new ArrayList<String>(listOf(contacts, user));
    }

    /** The signed-in user's contacts, in the order they were added. */
    public synchronized List<String> getContactUserNames() {
        String user = EMChatManager.getInstance().getCurrentUser();
        return user == null ? new ArrayList<String>() : new ArrayList<String>(listOf(contacts, user));
    }

    /** The signed-in user's blacklist. */
    public synchronized List<String> getBlackListUsernames() {
        String user = EMChatManager.getInstance().getCurrentUser();
        return user == null ? new ArrayList<String>() : new ArrayList<String>(listOf(blacklists, user));
    }

    public synchronized void addUserToBlackList(String username, boolean both) throws EaseMobException {
        List<String> list = listOf(blacklists, EMChatManager.getInstance().requireUser());
        if (!list.contains(username)) {
            list.add(username);
        }
    }

    public synchronized void deleteUserFromBlackList(String username) throws EaseMobException {
        listOf(blacklists, EMChatManager.getInstance().requireUser()).remove(username);
    }
}
