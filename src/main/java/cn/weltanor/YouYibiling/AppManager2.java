package cn.weltanor.YouYibiling;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.weltanor.YouYibiling.session.ContactManager;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.base.EaseUI;
import com.easemob.easeui.domain.EaseUser;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.weltanor.YouYibiling.db.UserDao;
import cn.weltanor.YouYibiling.session.UserDataSyncer;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.LoginResult;
import cn.weltanor.base.yybl.utils.ACache;

/**
 * App 全局管理：登录状态、当前用户、联系人与群组的同步
 */
public class AppManager2 {

    /**
     * 联系人同步完成的回调
     */
    public interface ContactSyncCallback {
        void onContactsSynced(boolean success);
    }

    private static AppManager2 instance = null;

    private Context appContext;
    private ContactManager contactManager = new ContactManager();
    private Map<String, EaseUser> contactList;
    private String username;
    private boolean isSyncingGroupsWithServer = false;

    private AppManager2() {
    }

    public synchronized static AppManager2 getInstance() {
        if (instance == null) {
            instance = new AppManager2();
        }
        return instance;
    }

    /**
     * 在 Application 中调用：初始化偏好设置、聊天SDK和联系人管理
     */
    public void init(Context context) {
        appContext = context;
        PreferenceManager.init(context);
        EaseUI.getInstance().init(context);
        contactManager.init(context);
    }

    /**
     * 是否登录过（聊天账号已登录）
     */
    public boolean isLoggedIn() {
        return EMChat.getInstance().isLoggedIn();
    }

    /**
     * 当前安装的版本号
     */
    public String getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getVersionCode(Context context) {
        return getAppVersionCode(context);
    }

    public void setCurrentUserName(String username) {
        this.username = username;
        PreferenceManager.getInstance().setCurrentUserName(username);
    }

    public String getCurrentUserName() {
        if (username == null) {
            username = PreferenceManager.getInstance().getCurrentUsername();
        }
        return username;
    }

    /**
     * 好友列表，key 为聊天账号
     */
    public Map<String, EaseUser> getContactList() {
        if (contactList == null) {
            contactList = new Hashtable<String, EaseUser>();
        }
        return contactList;
    }

    public Map<String, EaseUser> getContacts() {
        return getContactList();
    }

    public void addContactSyncListener(ContactSyncCallback listener) {
        contactManager.addListener(listener);
    }

    public void removeContactSyncListener(ContactSyncCallback listener) {
        contactManager.removeListener(listener);
    }

    /**
     * 从服务器同步好友，完成后通知同步监听者
     */
    public void fetchContacts() {
        contactManager.syncContacts(null, new EMValueCallBack<List<EaseUser>>() {
            @Override
            public void onSuccess(List<EaseUser> users) {
                Map<String, EaseUser> contacts = getContactList();
                contacts.clear();
                for (EaseUser user : users) {
                    contacts.put(user.getUsername(), user);
                }
                PreferenceManager.getInstance().setContactSynced(true);
                contactManager.notifyListeners(true);
            }

            @Override
            public void onError(int error, String errorMsg) {
                contactManager.notifyListeners(false);
            }
        });
    }

    /**
     * 从服务器同步群组
     */
    public synchronized void fetchGroups() {
        if (isSyncingGroupsWithServer) {
            return;
        }
        isSyncingGroupsWithServer = true;
        EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {
            @Override
            public void onSuccess(List<EMGroup> groups) {
                PreferenceManager.getInstance().setGroupsSynced(true);
                isSyncingGroupsWithServer = false;
            }

            @Override
            public void onError(int error, String errorMsg) {
                isSyncingGroupsWithServer = false;
            }
        });
    }

    public EaseUser getCurrentUser() {
        return contactManager.getCurrentUser2();
    }

    /**
     * 退出登录：聊天账号退出后清空当前用户的联系人和保存的用户信息
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMChatManager.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                reset();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    synchronized void reset() {
        username = null;
        contactList = null;
        contactManager.reset();
        PreferenceManager.getInstance().setContactSynced(false);
        PreferenceManager.getInstance().setGroupsSynced(false);
    }

    // ---- accounts ----

    private String clientId;

    /**
     * 本机的客户端标识：图形验证码与短信验证码请求用同一个 key
     */
    public synchronized String getClientId() {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
        }
        return clientId;
    }

    public String getCaptchaKey() {
        return getClientId();
    }

    /**
     * 登录后获取用户数据（群组）
     */
    public void fetchUserData() {
        fetchGroups();
    }

    public void syncUserData() {
        fetchGroups();
    }

    public void loadUserData() {
        fetchGroups();
    }

    public void asyncFetchGroups() {
        fetchGroups();
    }

    public void syncContactData() {
        fetchContacts();
    }

    public void asyncFetchContacts() {
        fetchContacts();
    }

    public void setHxUserId(String thirdId) {
        setCurrentUserName(thirdId);
    }

    public synchronized void clearContactList() {
        getContactList().clear();
    }

    /**
     * 新账号登录：联系人与群组需重新同步
     */
    public synchronized void resetSyncState() {
        contactManager.reset();
        PreferenceManager.getInstance().setContactSynced(false);
        PreferenceManager.getInstance().setGroupsSynced(false);
    }

    /**
     * 新账号登录后调用：清掉上一个账号的联系人和同步状态
     */
    public void onLogin() {
        clearContactList();
        resetSyncState();
    }

    /**
     * 重新获取当前账号的联系人
     */
    public void refreshUserState() {
        onLogin();
        fetchContacts();
    }

    /**
     * 服务器登录成功后：登录聊天账号，保存会话和用户信息，回调当前用户
     */
    public void login(final Context context, final LoginResult result, final EMValueCallBack<GenernalUser> callback) {
        EMChatManager.getInstance().login(result.getThirdId(), result.getThirdPwd(), new EMCallBack() {
            @Override
            public void onSuccess() {
                GenernalUser user = result.getObj();
                PreferenceManager.getInstance().setUserToken(result.getToken());
                PreferenceManager.getInstance().clearUserAccount();
                setCurrentUserName(user.getThirdId());
                ACache.get(context).put("me", user);
                PreferenceManager.getInstance().setCurrentuserAccount(user.getMobile());
                PreferenceManager.getInstance().setCurrentuserUsrid(user.getId());
                PreferenceManager.getInstance().setUserNickName(user.getUsrName());
                PreferenceManager.getInstance().setCurrentuserAvatarid(user.getPhotoId());
                PreferenceManager.getInstance().setCurrentuserType(user.getUsrType());
                PreferenceManager.getInstance().setCurrentBirthday(user.getBirthDay());
                PreferenceManager.getInstance().setCurrentAddress(user.getRegion());
                new UserDataSyncer(context.getApplicationContext(), user.getId(), user.getUsrType()).sync();
                EMChatManager.getInstance().updateCurrentUserNick(user.getUsrName());
                new UserDao(context).deleteAllContact();
                onLogin();
                fetchContacts();
                fetchGroups();
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
                callback.onSuccess(user);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
