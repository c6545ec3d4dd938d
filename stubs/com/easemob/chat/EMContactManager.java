// Stand-in for the chat SDK's contact manager: each user's contacts and blacklist, held in process.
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

    /** Asks the user to be a contact; nobody else is there to answer, so the user is a contact at once. */
    public void addContact(String username, String reason) throws EaseMobException {
        String user = EMChatManager.getInstance().requireUser();
        if (TextUtils.isEmpty(username) || username.equals(user)) {
            throw new EaseMobException(EMChatManager.ERROR_INVALID, "cannot add " + username + " as a contact");
        }
        addToContacts(username);
    }

    synchronized void addToContacts(String username) throws EaseMobException {
        List<String> list = listOf(contacts, EMChatManager.getInstance().requireUser());
        if (!list.contains(username)) {
            list.add(username);
        }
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
