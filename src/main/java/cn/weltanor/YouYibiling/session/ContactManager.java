/*
 * Keeps listeners for contact-sync results and fetches the current user's contact list through a
 * retrofit Call, turning each GenernalUser row into an EaseUser. syncContacts runs the fetch on a
 * new thread and reports through an EMValueCallBack, while getContacts blocks the caller and
 * returns the list. init must run before any listener method, because it creates the list they
 * use. The current user is built from the chat manager's user name and stored preferences, and
 * reset drops it.
 */
package cn.weltanor.YouYibiling.session;

import android.content.Context;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.ContactList;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.domain.EaseUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Holds the contact-sync listeners and a lazily built current EaseUser. syncing blocks overlapping
 * fetches. It is cleared when syncContacts' fetch ends, with the contacts, an empty body or an IOException,
 * when getContacts' fetch ends, however it ends, or by reset().
 */
public class ContactManager {
    private List<AppManager2.ContactSyncCallback> listeners;
    private boolean initialized = false;
    protected Context context = null;
    private EaseUser currentUser;
    private boolean syncing=false;//是否正在同步联系人

    /**
     * Only the first call creates the list, so repeated calls keep the listeners already
     * registered. It returns true in every case.
     */
    public synchronized  boolean init(Context context) {
        if (!initialized) {
            listeners = new ArrayList<>();
            initialized = true;
        }
        return true;
    }

    /**
     * Null and duplicates are ignored, so each listener is called at most once per
     * notifyListeners.
     */
    public void addListener(AppManager2.ContactSyncCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppManager2.ContactSyncCallback listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void syncContacts(List<String> usernames, final EMValueCallBack<List<EaseUser>> callback) {
        // If a sync is already running, this returns at once without calling callback, so the
        // second caller gets no answer at all.
        if (syncing) return;
        syncing = true;
        final String currentUserId = PreferenceManager.getInstance().getCurrentuserUsrid();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request runs on the worker thread, and callback is later invoked on that
                // same thread, not on the UI thread.
                Call<ContactList> mCall = YouYibilingFactory.getYYBLSingeleton().getContactListByTongbu(currentUserId);
                try {
                    ContactList contactList = mCall.execute().body();
                    if (contactList == null) {
                        syncing = false;
                        if (callback!=null)
                        callback.onError(1, "empty response");
                        return;
                    }
                    List<EaseUser> contacts=new ArrayList<>();
                    // The loop counts with getTotal() and indexes into getRows(), so rows must
                    // hold at least total entries. Example: a total of 3 with only 2 rows makes
                    // get(2) throw IndexOutOfBoundsException.
                    for(int i=0;i<contactList.getTotal();i++){
                        GenernalUser user= contactList.getRows().get(i);
                        contacts.add(new EaseUser(user));
                    }
                    // syncing is cleared before the callback runs, so a callback that starts
                    // another sync is not turned away.
                    syncing = false;
                    if (callback!=null)
                    callback.onSuccess(contacts);


                } catch (IOException e) {
                    e.printStackTrace();
                    // The flag is cleared on this path too, so later syncs can start again after
                    // a network failure.
                    syncing = false;
                    if (callback!=null)
                    callback.onError(1, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Runs the request on the calling thread, so it must not be called from the main thread. It
     * returns null when a fetch is already running or the request throws IOException.
     */
    public List<EaseUser> getContacts(){
        if (syncing) return null;
        syncing = true;
        String currentUserId = PreferenceManager.getInstance().getCurrentuserUsrid();
        final Call<ContactList> mCall = YouYibilingFactory.getYYBLSingeleton().getContactListByTongbu(currentUserId);
        try {
            // Unlike syncContacts, this does not check for a null body. A null body throws
            // NullPointerException out of the method, but finally still clears syncing.
            ContactList contactList = mCall.execute().body();
            List<EaseUser> contacts=new ArrayList<>();
            for(int i=0;i<contactList.getTotal();i++){
                GenernalUser user= contactList.getRows().get(i);
                contacts.add(new EaseUser(user));
            }
            return contacts;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            syncing = false;
        }

        return null;
    }


    public void notifyListeners(boolean success) {
        // Listeners run on the calling thread in registration order. Adding or removing a listener
        // during this loop makes the ArrayList iterator throw ConcurrentModificationException.
        for (AppManager2.ContactSyncCallback listener : listeners) {
            listener.onContactsSynced(success);
        }
    }

    public synchronized  void reset() {
        syncing = false;
        // Dropping currentUser makes the next getCurrentUser2 rebuild it, after the stored user
        // info is cleared below.
        currentUser=null;
        PreferenceManager.getInstance().removeCurrentUserInfo();
    }

    /**
     * Built once and reused until reset. The nick falls back to the chat user name when no
     * nickname is stored, and the avatar is DOWNLOAD_PHOTO followed by the stored avatar id.
     */
    public synchronized EaseUser getCurrentUser2(){
        if (currentUser == null) {
            String username = EMChatManager.getInstance().getCurrentUser();
            currentUser = new EaseUser(username);
            String nick = getNickName();
            currentUser.setNick((nick != null) ? nick : username);
            currentUser.setAvatar(YouYibilingConstant.DOWNLOAD_PHOTO+
                PreferenceManager.getInstance().getCurrentuserAvatarid());
        }
        return currentUser;
    }

    private String getNickName() {
        return PreferenceManager.getInstance().getUserNickName();
    }
}
