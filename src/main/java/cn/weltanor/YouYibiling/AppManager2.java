package cn.weltanor.YouYibiling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.weltanor.YouYibiling.callback.DataChangeListener;
import cn.weltanor.YouYibiling.callback.LoadCallback;
import cn.weltanor.YouYibiling.db.UserDao;
import cn.weltanor.YouYibiling.db.YouYibilingDBManager;
import cn.weltanor.YouYibiling.domain.InviteMessage;
import cn.weltanor.YouYibiling.domain.OrderListInfo;
import cn.weltanor.YouYibiling.domain.RobotUser;
import cn.weltanor.YouYibiling.event.UserSelection;
import cn.weltanor.YouYibiling.session.ContactManager;
import cn.weltanor.YouYibiling.session.UserDataSyncer;
import cn.weltanor.YouYibiling.ui.AssistantAuthActivity;
import cn.weltanor.YouYibiling.ui.AuthTypeActivity;
import cn.weltanor.YouYibiling.ui.Doc_infoActivity;
import cn.weltanor.YouYibiling.ui.HealthMasterAuthTwoActivity;
import cn.weltanor.YouYibiling.ui.MainActivity;
import cn.weltanor.YouYibiling.ui.PayForVipActivity;
import cn.weltanor.YouYibiling.ui.RechargeActivity;
import cn.weltanor.YouYibiling.ui.RenzhengActivity;
import cn.weltanor.YouYibiling.ui.UserProfileActivity;
import cn.weltanor.YouYibiling.utils.ChatMessageUtil;
import cn.weltanor.YouYibiling.utils.ImageDownloadTask;
import cn.weltanor.YouYibiling.widget.ShareDialog;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.ApplyFriendResult;
import cn.weltanor.base.yybl.domain.CollectInfo;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.LoginResult;
import cn.weltanor.base.yybl.domain.MessageResult;
import cn.weltanor.base.yybl.domain.Money;
import cn.weltanor.base.yybl.domain.QRCodeResult;
import cn.weltanor.base.yybl.domain.SaveCollectResult;
import cn.weltanor.base.yybl.domain.SuccessResult;
import cn.weltanor.base.yybl.domain.Ticket;
import cn.weltanor.base.yybl.domain.TiketListResult;
import cn.weltanor.base.yybl.domain.UploadAuthResult;
import cn.weltanor.base.yybl.domain.UserAuthResult;
import cn.weltanor.base.yybl.domain.ValidateResult;
import cn.weltanor.base.yybl.domain.YearVipResult;
import cn.weltanor.base.yybl.utils.ACache;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import cn.weltanor.base.yybl.utils.PreferenceManager;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.EaseUI;
import com.easemob.easeui.domain.ChatPermissionResult;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import de.greenrobot.event.EventBus;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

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
        // init must run before getBroadcaster, which uses this context.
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
            // Callers get an empty string, not an exception, when the package can't be found.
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
        // The name is cached in memory. After reset it is null, so the next read goes back to the
        // preferences.
        if (username == null) {
            username = PreferenceManager.getInstance().getCurrentUsername();
        }
        return username;
    }

    /**
     * 好友列表，key 为聊天账号
     */
    public Map<String, EaseUser> getContactList() {
        // reset() sets the map to null, so the next call starts a fresh empty table. Maps obtained
        // before reset keep the old entries.
        if (contactList == null) {
            contactList = new Hashtable<String, EaseUser>();
        }
        return contactList;
    }

    public Map<String, EaseUser> getContacts() {
        return getContactList();
    }

    /**
     * 从服务器同步好友，完成后通知同步监听者
     */
    public void fetchContacts() {
        contactManager.syncContacts(null, new EMValueCallBack<List<EaseUser>>() {
            @Override
            public void onSuccess(List<EaseUser> users) {
                // The map is refilled in place, so anyone already holding it sees the new
                // contacts. A Hashtable rejects null keys and values, so a user with a null
                // username makes put throw.
                Map<String, EaseUser> contacts = getContactList();
                contacts.clear();
                for (EaseUser user : users) {
                    contacts.put(user.getUsername(), user);
                }
                YouYibilingDBManager.getInstance().saveContactList(users);
                PreferenceManager.getInstance().setContactSynced(true);
                // Listeners are told last, after memory, the database and the synced flag are all
                // updated.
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
        // A call made while a fetch is running returns at once. The flag is cleared only in the
        // two SDK callbacks.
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
                // reset() runs only after the chat logout succeeds, and before the caller is told.
                // If logout fails, local state is left as it was.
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

    // ---- contacts ----
    private Map<String, RobotUser> robotList;

    /**
     * 好友列表，key 为聊天账号（同 getContactList）
     */
    public Map<String, EaseUser> getContactMap() {
        return getContactList();
    }

    /**
     * 当前用户的聊天账号
     */
    public String getUserName() {
        return getCurrentUserName();
    }

    /**
     * 把加好友请求（对方聊天账号和验证消息）交给服务器，由服务器通知对方
     */
    public void saveContact(String username, String reason) {
        // The request is sent and then forgotten. The result is ignored and errors are only
        // printed, so the caller never learns whether it went through.
        YouYibilingFactory.getYYBLSingeleton()
                .applyFriend(PreferenceManager.getInstance().getCurrentuserUsrid(), username, reason)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ApplyFriendResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ApplyFriendResult result) {
                    }
                });
    }

    public void saveContactInvitation(String username, String reason) {
        saveContact(username, reason);
    }

    /**
     * 当前用户收到的好友请求和加群申请
     */
    public List<InviteMessage> getInviteMessages() {
        return YouYibilingDBManager.getInstance().getMessagesList(PreferenceManager.getInstance().getCurrentuserUsrid());
    }

    public void saveInviteMessage(InviteMessage message) {
        YouYibilingDBManager.getInstance().saveMessage(message);
    }

    /**
     * 群组：本地有则用本地的，否则从服务器获取；回调在后台线程
     */
    public void loadGroup(final String groupId, final EMValueCallBack<EMGroup> callback) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // getGroupFromServer is a blocking network call, which is why this runs on its
                    // own thread. Only a thrown EaseMobException reaches onError.
                    EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
                    if (group == null) {
                        group = EMGroupManager.getInstance().getGroupFromServer(groupId);
                    }
                    callback.onSuccess(group);
                } catch (EaseMobException e) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 按聊天账号从服务器获取用户信息，回调在主线程
     */
    public void fetchUserInfo(String username, final EMValueCallBack<GenernalUser> callback) {
        deliver(YouYibilingFactory.getYYBLSingeleton().getGeneralUser(username), callback);
    }

    /**
     * 在io线程发起请求，结果（或失败 onError(-1, ...)）在主线程交给回调
     */
    @SuppressWarnings("unchecked")
    private static <T> void deliver(Observable<T> call, final EMValueCallBack callback) {
        // The callback is raw, so nothing checks at compile time that T matches what it expects. A
        // mismatch surfaces as a ClassCastException inside the callback's onSuccess.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike ApiManager, the message passed here may be null.
                        callback.onError(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(T result) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * 以通知消息（em_is_notice）发到群里
     */
    public void sendGroupNotice(String text, String groupId, int chatType) {
        EMMessage message = EMMessage.createTxtSendMessage(text, groupId);
        message.setAttribute("em_is_notice", true);
        ChatMessageUtil.sendMessage(message, chatType);
    }

    /**
     * 由服务器代 from 把消息发给聊天账号为 thirdId 的用户
     */
    public void sendThirdPartyMessage(String content, String from, String thirdId) {
        // The server call takes (content, thirdId, from), which is not the order of this method's
        // parameters.
        YouYibilingFactory.getYYBLSingeleton().sendMessage(content, thirdId, from)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<MessageResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(MessageResult result) {
                    }
                });
    }

    /**
     * 机器人列表：先用内存中的，没有时读本地数据库，都没有时为 null
     */
    public Map<String, RobotUser> getRobotList() {
        // The list is read from the database only while logged in, and stays null otherwise. Once
        // loaded it is kept until setRobotList replaces it; reset() does not clear it.
        if (robotList == null && isLoggedIn()) {
            robotList = YouYibilingDBManager.getInstance().getRobotList();
        }
        return robotList;
    }

    public void setRobotList(Map<String, RobotUser> robotList) {
        this.robotList = robotList;
    }

    // ---- accounts ----

    private String clientId;

    /**
     * 本机的客户端标识：图形验证码与短信验证码请求用同一个 key
     */
    public synchronized String getClientId() {
        // The id lives only in memory and a new process makes a new one, so the image captcha and
        // SMS requests must happen in the same run.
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
        // The contact map is emptied in place, unlike reset(), which drops it. resetSyncState
        // leaves the current username alone.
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
                // Precondition: the login result carries the user object. All the preference
                // writes below read from it.
                GenernalUser user = result.getObj();
                PreferenceManager.getInstance().setUserToken(result.getToken());
                // Old account fields are cleared before the new ones are written, so nothing from
                // the previous account survives.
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
                PreferenceManager.getInstance().removeMyDoctorInfo();
                // The application context is passed so the syncer does not keep the caller's
                // activity alive.
                new UserDataSyncer(context.getApplicationContext(), user.getId(), user.getUsrType()).sync();
                EMChatManager.getInstance().updateCurrentUserNick(user.getUsrName());
                // The previous account's contacts are dropped from the database and from memory
                // before fetchContacts starts, so the two lists never mix.
                new UserDao(context).deleteAllContact();
                onLogin();
                fetchContacts();
                fetchGroups();
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
                // fetchContacts and fetchGroups are asynchronous, so the callback runs once they
                // have started, not after they finish.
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

    // ---- profile ----

    /**
     * 聊天服务器的连接监听（退出登录时移除）
     */
    public static EMConnectionListener connectionListener;
    private ChatSettings chatSettings;
    private AppModel model;

    public synchronized ChatSettings getChatSettings() {
        if (chatSettings == null) {
            chatSettings = new ChatSettings();
        }
        return chatSettings;
    }

    public synchronized AppModel getModel() {
        if (model == null) {
            model = new AppModel();
        }
        return model;
    }

    /**
     * 按聊天账号从服务器获取用户（GenernalUser），回调在主线程
     */
    @SuppressWarnings("unchecked")
    public void loadUserByUsername(String username, EMValueCallBack callback) {
        fetchUserInfo(username, callback);
    }

    /**
     * 按用户ID从服务器获取用户（EaseUser），回调在主线程
     */
    public void loadUserById(String userId, final EMValueCallBack<EaseUser> callback) {
        // The conversion to EaseUser runs on the io thread, before the switch to the main thread.
        deliver(YouYibilingFactory.getYYBLSingeleton().getUserInfoByUserId2(userId).map(new Func1<GenernalUser, EaseUser>() {
            @Override
            public EaseUser call(GenernalUser user) {
                return new EaseUser(user);
            }
        }), callback);
    }

    /**
     * 当前用户（从服务器获取最新的资料），回调在主线程
     */
    public void getCurrentUser(Activity activity, EMValueCallBack<GenernalUser> callback) {
        deliver(YouYibilingFactory.getYYBLSingeleton().getUserInfoByUserId2(PreferenceManager.getInstance().getCurrentuserUsrid()), callback);
    }

    /**
     * 保存好友资料到本地数据库
     */
    public void saveContact(EaseUser user) {
        YouYibilingDBManager.getInstance().saveContact(user);
    }

    /**
     * 加好友请求交给服务器
     */
    public void addFriendRequest(String username, String reason) {
        saveContact(username, reason);
    }

    /**
     * 重新从服务器获取好友列表
     */
    public void refreshContactList() {
        fetchContacts();
    }

    /**
     * 查询用户是否为VIP会员，回调在主线程，值为 Boolean
     */
    public void checkVipStatus(String userId, Context context, final EMValueCallBack callback) {
        YouYibilingFactory.getYYBLSingeleton().getYearVipTicket(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<YearVipResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(-1, e.getMessage());
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(YearVipResult result) {
                        // A failed request goes to onError. A user who is not a member still gets
                        // onSuccess, with false.
                        callback.onSuccess(result.getSuccess());
                    }
                });
    }

    /**
     * 打开用户的资料页：医生（usrType 为 "0"）打开医生主页，其他用户打开个人资料
     */
    public void openUserInfo(Activity activity, String id, String thirdId, String usrType) {
        Intent intent = new Intent();
        // "0" marks a doctor. For a doctor, thirdId is used only to set isFriend; for others, id
        // is not used.
        if ("0".equals(usrType)) {
            intent.setClass(activity, Doc_infoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("doctorId", id);
            // This reads the in-memory contact list, which is empty until a contact sync has
            // filled it.
            bundle.putBoolean("isFriend", getContactList().containsKey(thirdId));
            intent.putExtra("Bundle", bundle);
        } else {
            intent.setClass(activity, UserProfileActivity.class);
            intent.putExtra("username", thirdId);
            // A null thirdId counts as someone else's profile.
            intent.putExtra("isMyself", thirdId != null && thirdId.equals(getCurrentUserName()));
        }
        activity.startActivity(intent);
    }

    /**
     * 已登录时通知 onAdded（当前用户），否则提示先登录
     */
    @SuppressWarnings("unchecked")
    public void checkUserState(Activity activity, DataChangeListener listener) {
        if (isLoggedIn()) {
            listener.onAdded(getCurrentUser());
        } else {
            // When not logged in, the listener is not called at all.
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 扫描到的二维码：是用户的二维码时把该用户发给等待的页面（UserSelection）并关闭扫描页
     */
    public void handleScanResult(final Activity activity, String text) {
        YouYibilingFactory.getYYBLSingeleton().findUserByQRCode(text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QRCodeResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(activity, "无法识别的二维码", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(QRCodeResult result) {
                        // All three conditions must hold. A successful result of another type
                        // falls through to the toast, with the server's message if it sent one.
                        if (result.getSuccess() && QRCodeResult.TYPE.USER.getId().equals(result.getType()) && result.getUser() != null) {
                            // The user is posted before the scan page closes.
                            EventBus.getDefault().post(new UserSelection(true, result.getUser()));
                            activity.finish();
                        } else {
                            Toast.makeText(activity, result.getMessage() != null ? result.getMessage() : "无法识别的二维码", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 医生认证状态变化的通知被打开：从服务器更新本地的医生信息，然后打开主页
     */
    public void handleDocStatusChange(final Context context) {
        YouYibilingFactory.getYYBLSingeleton().getDoctorInfo(PreferenceManager.getInstance().getCurrentuserUsrid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DoctorInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(DoctorInfo info) {
                        PreferenceManager.getInstance().removeMyDoctorInfo();
                        PreferenceManager.getInstance().refreshMyDoctorInfo(info);
                    }
                });
        // The main screen opens at once without waiting for the request. Stored doctor info
        // changes when the response arrives, and on failure the old info stays.
        // FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 应用内广播（联系人变化等）
     */
    public LocalBroadcastManager getBroadcaster() {
        return LocalBroadcastManager.getInstance(appContext);
    }

    // ---- feed ----

    /**
     * 需要登录的操作（同 checkUserState）
     */
    public void requireLogin(Activity activity, DataChangeListener listener) {
        checkUserState(activity, listener);
    }

    /**
     * 打开一个用户的名片（同 openUserInfo）
     */
    public void openUserCard(Activity activity, String userId, String certNo, String usrType) {
        openUserInfo(activity, userId, certNo, usrType);
    }

    public void showUserProfile(Activity activity, String userId, String certNo, String usrType) {
        openUserCard(activity, userId, certNo, usrType);
    }

    /**
     * 资质认证的消息：打开当前医生自己的主页
     */
    public void openDetail(Activity activity) {
        openUserInfo(activity, PreferenceManager.getInstance().getCurrentuserUsrid(), PreferenceManager.getInstance().getCurrentThirdId(), "0");
    }

    /**
     * 只有认证通过的医生（用户类型 "0"，认证状态 1）能评论：是则 onSuccess，否则 onError
     */
    public void checkDoctorCertified(LoadCallback callback) {
        // getStatus() is a boxed Integer, so it is null-checked before "== 1" unboxes it.
        // getMyDoctorInfo() is assumed non-null here.
        if ("0".equals(PreferenceManager.getInstance().getCurrentuserType())
                && PreferenceManager.getInstance().getMyDoctorInfo().getStatus() != null
                && PreferenceManager.getInstance().getMyDoctorInfo().getStatus() == 1) {
            callback.onSuccess(null);
        } else {
            callback.onError(1, "只有认证医生才能发表评论");
        }
    }

    /**
     * 长按一段文字：复制或收藏。收藏的文字按 UTF-8 URL 编码保存（收藏类型 0，文本）
     */
    public void showCollectDialog(final Activity activity, final String msg, int menuType, final CollectInfo collectInfo) {
        new AlertDialog.Builder(activity).setItems(new String[]{"复制", "收藏"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index follows the items array: 0 copies, anything else collects.
                if (which == 0) {
                    ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(ClipData.newPlainText(null, msg));
                    return;
                }
                String encoded;
                try {
                    // The collected content comes from collectInfo, not msg; msg is used only for
                    // copying. UTF-8 is supported on every Java platform, so the catch exists only
                    // to satisfy the checked exception.
                    encoded = URLEncoder.encode(collectInfo.getContent(), "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    return;
                }
                YouYibilingFactory.getYYBLSingeleton().saveCollceText(PreferenceManager.getInstance().getCurrentuserUsrid(),
                        collectInfo.getType(), collectInfo.getMsgUserId(), collectInfo.getNickName(), collectInfo.getMsgUserId(),
                        encoded, System.currentTimeMillis())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SaveCollectResult>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(activity, "收藏失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(SaveCollectResult result) {
                                Toast.makeText(activity, result.getSuccess() ? "收藏成功" : "收藏失败", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }).show();
    }

    /**
     * 长按大图：保存到手机
     */
    public void onImageLongClick(final Activity activity, View view, final String url) {
        new AlertDialog.Builder(activity).setItems(new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Thread(new ImageDownloadTask(activity, url, new ImageDownloadTask.DownloadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap, final String path) {
                        // The download task calls back on its worker thread, so the toast is
                        // posted to the UI thread. A failed download shows nothing.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "已经保存图片到" + path, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                    }
                })).start();
            }
        }).show();
    }

    /**
     * 在后台线程把 url 下载到 path（先建好目录），结果在主线程回调
     */
    public void downloadFile(final Activity activity, final String url, final String path, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                String error = null;
                try {
                    Response response = OkHttpClientManager.getInstance().getClient()
                            .newCall(new Request.Builder().url(url).build()).execute();
                    if (response.isSuccessful()) {
                        File file = new File(path);
                        // A path with no parent makes getParentFile() null. The resulting
                        // exception is caught below and reported as the error text.
                        file.getParentFile().mkdirs();
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                        out.close();
                        in.close();
                        ok = true;
                    } else {
                        error = "HTTP " + response.code();
                    }
                    // Closing the body releases the connection, on both the 2xx and the non-2xx
                    // path.
                    response.body().close();
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                // These are copied into finals because the anonymous Runnable can capture only
                // effectively final locals.
                final boolean success = ok;
                final String message = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            // The callback always runs on the main thread. Failures use code 1,
                            // with either "HTTP <code>" or the exception text.
                            callback.onError(1, message);
                        }
                    }
                });
            }
        }).start();
    }

    public void download(Activity activity, String url, String path, EMCallBack callback) {
        downloadFile(activity, url, path, callback);
    }

    /**
     * 分享一条帖子：选一个平台（顺序同 ShareDialog 的条目），分享帖子的链接卡片；
     * 正文为空时用 statsText 作分享文字
     */
    public void showShareDialog(final Activity activity, final String userName, final String postId, final String msg,
                                final String imageUrl, final String statsText) {
        // position indexes this array, so its order and length must match the ShareDialog items. A
        // position past the end throws.
        final String[] platforms = {ShortMessage.NAME, QQ.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME, WechatFavorite.NAME};
        final ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(userName + " 的优医圈");
                sp.setTitleUrl(YouYibilingConstant.POST_SHARE_URL + postId);
                sp.setUrl(YouYibilingConstant.POST_SHARE_URL + postId);
                // If msg is null or empty, statsText is shared instead. The same link goes to both
                // title and page URL.
                sp.setText(android.text.TextUtils.isEmpty(msg) ? statsText : msg);
                sp.setImageUrl(imageUrl);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                ShareSDK.getPlatform(platforms[position]).share(sp);
                shareDialog.dismiss();
            }
        });
    }

    // ---- chat ----

    /** 正在语音通话 */
    public boolean inVoiceCall = false;
    /**
     * These are kept only in memory. They are lost when the process ends, and reset() and logout
     * leave them untouched.
     */
    private final Set<String> freeMessageDisabled = new HashSet<String>();
    private final Set<String> callDisabled = new HashSet<String>();
    private final Map<String, Integer> refusals = new HashMap<String, Integer>();

    /**
     * 按聊天账号取用户：好友先从本地取，其他人从服务器取
     */
    public void fetchUser(String username, final EMValueCallBack<EaseUser> callBack) {
        EaseUser contact = getContactList().get(username);
        // A cached contact is used only if it has a user id. Otherwise it is fetched from the
        // server like any other user.
        if (contact != null && contact.getUserID() != null) {
            callBack.onSuccess(contact);
            return;
        }
        fetchUserInfo(username, new EMValueCallBack<GenernalUser>() {
            @Override
            public void onSuccess(GenernalUser user) {
                callBack.onSuccess(new EaseUser(user));
            }

            @Override
            public void onError(int code, String message) {
                callBack.onError(code, message);
            }
        });
    }

    /**
     * 校验能否使用医生的付费服务（会员）：对方是医生时由服务器校验，结果放在 validateResult；
     * 对方不是医生时不需校验，validateResult 为 null
     */
    public void validateChatPermission(Context context, EaseUser toChatUser, final EMValueCallBack<ChatPermissionResult> callBack) {
        final ChatPermissionResult result = new ChatPermissionResult();
        result.setEaseUser(toChatUser);
        // No request is made for a null user, a non-doctor, or a doctor without a user id. The
        // caller gets onSuccess with validateResult left null.
        if (toChatUser == null || !"0".equals(toChatUser.getUserType()) || toChatUser.getUserID() == null) {
            callBack.onSuccess(result);
            return;
        }
        YouYibilingFactory.getYYBLSingeleton().validate(PreferenceManager.getInstance().getCurrentuserUsrid(), toChatUser.getUserID())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ValidateResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error code here is 0, not the -1 the other server calls in this
                        // class use.
                        callBack.onError(0, e.getMessage());
                    }

                    @Override
                    public void onNext(ValidateResult validateResult) {
                        result.setValidateResult(validateResult);
                        callBack.onSuccess(result);
                    }
                });
    }

    /**
     * 提示该医生（doctorId）的服务需开通会员
     */
    public void showMembershipDialog(Context context, String doctorId) {
        new AlertDialog.Builder(context).setTitle(R.string.prompt).setMessage(R.string.need_membership)
                .setPositiveButton(R.string.ok_know, null).create().show();
    }

    /**
     * 本人能否给医生送礼：认证通过的医生发“逗心意”，其他人送礼
     */
    public void checkGiftState(Context context, EMValueCallBack<Boolean> callBack) {
        DoctorInfo mine = PreferenceManager.getInstance().getMyDoctorInfo();
        // Unlike checkDoctorCertified, missing doctor info is handled. The value is true unless
        // the current user is a doctor with status 1.
        callBack.onSuccess(mine == null || mine.getStatus() == null || mine.getStatus() != 1);
    }

    /**
     * 本地不再给该医生发免费消息：之后发消息需有付费服务权限
     */
    public void disableFreeMessage(String username) {
        freeMessageDisabled.add(username);
    }

    public boolean isFreeMessageDisabled(String username) {
        return freeMessageDisabled.contains(username);
    }

    /**
     * 本地不再允许与该医生通话
     */
    public void disableCall(String username) {
        callDisabled.add(username);
    }

    /**
     * 记下拒绝该医生送礼请求一次
     */
    public void recordRefusal(String username) {
        Integer count = refusals.get(username);
        // The first refusal stores 1 and each later one adds 1, so two calls give 2.
        refusals.put(username, count == null ? 1 : count + 1);
    }

    // ---- doctors ----
    /**
     * 发出的加好友请求交给服务器（同 saveContact(username, reason)）
     */
    public void saveContactRequest(String username, String reason) {
        saveContact(username, reason);
    }

    /**
     * 用户 id 为 userId 的人是否在好友列表中
     */
    public boolean isContact(String userId) {
        // The map is keyed by chat account, so a lookup by user id scans every contact. A null
        // userId never matches.
        for (EaseUser user : getContactList().values()) {
            if (userId != null && userId.equals(user.getUserID())) {
                return true;
            }
        }
        return false;
    }

    public boolean isFriend(String userId) {
        return isContact(userId);
    }

    /**
     * 按用户 id 从服务器获取用户信息（同 loadUserById），回调在主线程
     */
    public void getUserInfo(String userId, EMValueCallBack<EaseUser> callback) {
        loadUserById(userId, callback);
    }

    // ---- wallet ----
    /**
     * 永久会员套餐的编号（公共套餐列表中）
     */
    private static final String FOREVER_MEAL_CODE = "forever";

    /**
     * 实名认证校验：已认证 onSuccess；未认证 onError(1, ...)；请求失败 onError(-1, ...)。在主线程回调
     */
    public void checkRealNameAuth(String userId, final EMCallBack callBack) {
        YouYibilingFactory.getYYBLSingeleton().checkIsAuth(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserAuthResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(UserAuthResult result) {
                        // A successful response with no obj counts as not authenticated.
                        if (result.getSuccess() && result.getObj() != null) {
                            callBack.onSuccess();
                        } else {
                            callBack.onError(1, result.getMessage());
                        }
                    }
                });
    }

    /**
     * 当前用户可购买的通票（会员套餐）列表，onSuccess 得到 TiketListResult。在主线程回调
     */
    public void getTicketList(final EMValueCallBack callBack) {
        deliver(YouYibilingFactory.getYYBLSingeleton().getTiketList(PreferenceManager.getInstance().getCurrentuserUsrid()), callBack);
    }

    /**
     * 购买永久会员：取公共套餐中的永久会员套餐，进入支付页
     */
    public void buyForeverVip(final Activity activity) {
        YouYibilingFactory.getYYBLSingeleton().getPublicPayLst(PreferenceManager.getInstance().getCurrentuserUsrid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TiketListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(activity, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(TiketListResult result) {
                        if (result.isSuccess() && result.getRows() != null) {
                            for (Ticket ticket : result.getRows()) {
                                // The first ticket with the "forever" code is used. No match, or a
                                // failed result, ends in the toast below.
                                if (FOREVER_MEAL_CODE.equals(ticket.getMealCode())) {
                                    Intent intent = new Intent(activity, PayForVipActivity.class);
                                    intent.putExtra("code", ticket.getMealCode());
                                    intent.putExtra("money", ticket.getCurrentPrice());
                                    intent.putExtra("name", ticket.getMealName());
                                    activity.startActivity(intent);
                                    return;
                                }
                            }
                        }
                        Toast.makeText(activity, "暂无永久会员套餐", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 钱包余额是否够付 money：onSuccess(Boolean)，在主线程回调
     */
    public void checkPassword(final float money, final EMValueCallBack callBack) {
        final String userId = PreferenceManager.getInstance().getCurrentuserUsrid();
        Observable.fromCallable(new Callable<Money>() {
            @Override
            public Money call() throws Exception {
                // Anything thrown while fetching or parsing lands in onError with code -1.
                return new Gson().fromJson(YouYibilingConstant.GetUserMoney(userId), Money.class);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Money>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(Money result) {
                        // Only the first row's RMB balance is compared, and an equal amount is
                        // enough: a balance of 20.0 against money 20.0 gives true. An unsuccessful
                        // result gives onSuccess(false), not onError.
                        callBack.onSuccess(result.isSuccess() && result.getRows().get(0).getRmbMoney() >= money);
                    }
                });
    }

    /**
     * 钱包余额不够付款时：提示并可前往充值
     */
    public void postPasswordForCreateTransaction(Activity activity) {
        showInsufficientBalance(activity);
    }

    /**
     * 余额不足提示，可前往充值
     */
    public void showInsufficientBalance(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("余额不足")
                .setMessage("您的钱包余额不足，是否前往充值？")
                .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.startActivity(new Intent(activity, RechargeActivity.class));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    // ---- certify ----

    /** Lets the user pick a picture from the gallery (galleryRequest) or take one (cameraRequest, into storagePath/DoctorAvatar.jpg). */
    public void showAvatarPicker(final Activity activity, final int galleryRequest, final int cameraRequest) {
        new AlertDialog.Builder(activity).setItems(new String[]{"从相册选择", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    activity.startActivityForResult(intent, galleryRequest);
                } else {
                    // The directory is created first so the camera app can write DoctorAvatar.jpg.
                    // Both request codes come back in the activity's onActivityResult.
                    new File(YouYibilingApplication.storagePath).mkdirs();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(YouYibilingApplication.storagePath, "DoctorAvatar.jpg")));
                    activity.startActivityForResult(intent, cameraRequest);
                }
            }
        }).show();
    }

    /** Opens the certification of the role the doctor chose before, or the choice of role. */
    public void startCertification(Activity activity) {
        // The stored doctor info is assumed non-null. A role matching no known type, including
        // null, opens the role choice.
        String role = PreferenceManager.getInstance().getMyDoctorInfo().getDoctorRole();
        Class<?> screen = AuthTypeActivity.class;
        if (DoctorInfo.TYPE.DOCTOR.getId().equals(role)) {
            screen = RenzhengActivity.class;
        } else if (DoctorInfo.TYPE.ASSISTANT.getId().equals(role)) {
            screen = AssistantAuthActivity.class;
        } else if (DoctorInfo.TYPE.HEALTHMASTER.getId().equals(role)) {
            screen = HealthMasterAuthTwoActivity.class;
        }
        activity.startActivity(new Intent(activity, screen));
    }

    /** Saves whether a certified doctor works regularly at a hospital (isRegularWork "1" or "0"). */
    public void updateRegularWork(final Activity activity, String realName, String isRegularWork, String doctorRole) {
        YouYibilingFactory.getYYBLSingeleton()
                .updateDoctorInfo(PreferenceManager.getInstance().getCurrentuserUsrid(), realName, isRegularWork, null, null, doctorRole)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadAuthResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(activity, "网络出错，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(UploadAuthResult result) {
                        // Only failures are reported; a successful save shows nothing.
                        if (!result.getSuccess()) {
                            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // ---- orders ----
    /** 订单类型：赠送锦旗勋章、土特产（与服务器 silkBanner/saveLots、saveTtcLots 所建订单一致） */
    private static final String ORDER_TYPE_BANNER = "banner";
    private static final String ORDER_TYPE_SPECIALTY = "specialty";

    /** 锦旗或勋章的订单 */
    public boolean isBannerOrderType(Context context, String orderType) {
        return ORDER_TYPE_BANNER.equals(orderType);
    }

    public boolean isBannerOrMedal(Context context, String orderType) {
        return isBannerOrderType(context, orderType);
    }

    /** 土特产的订单 */
    public boolean isSpecialtyOrderType(String orderType) {
        return ORDER_TYPE_SPECIALTY.equals(orderType);
    }

    public boolean isGift(String orderType) {
        return isSpecialtyOrderType(orderType);
    }

    /** 直接付款、无需医生接单的订单（送给医生的礼物） */
    public boolean isDirectPayOrderType(Context context, String orderType) {
        // True for banner and specialty orders only.
        return isBannerOrderType(context, orderType) || isSpecialtyOrderType(orderType);
    }

    /** 付款即完成的订单（礼物）：支付后订单详情只显示“订单已完成” */
    public boolean canAppraise(Context context, String orderType) {
        return isDirectPayOrderType(context, orderType);
    }

    /**
     * 申请退款：确认后把已付款的订单状态改为 2（已申请），结果以提示告知；callBack 可为 null，成功时回调 onSuccess
     */
    public void applyRefund(final Context context, final OrderListInfo.RowsEntity order, final EMCallBack callBack) {
        new AlertDialog.Builder(context).setMessage("确认申请退款吗").setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YouYibilingFactory.getYYBLSingeleton().updateOrderStatus(order.getId(), 2)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<SuccessResult>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(context, "出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onNext(SuccessResult result) {
                                        // The server's message is shown whether or not the request
                                        // succeeded. callBack is called only on success.
                                        Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                                        if (result.isSuccess() && callBack != null) {
                                            callBack.onSuccess();
                                        }
                                    }
                                });
                    }
                }).show();
    }
}
