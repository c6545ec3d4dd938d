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
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import cn.weltanor.YouYibiling.db.YouYibilingDBManager;
import cn.weltanor.YouYibiling.domain.RobotUser;
import cn.weltanor.YouYibiling.utils.ImageDownloadTask;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.ValidateResult;

import com.easemob.easeui.domain.ChatPermissionResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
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

    // ---- chat ----

    /** 正在语音通话 */
    public boolean inVoiceCall = false;
    private Map<String, RobotUser> robotList;
    private final Set<String> freeMessageDisabled = new HashSet<String>();
    private final Set<String> callDisabled = new HashSet<String>();
    private final Map<String, Integer> refusals = new HashMap<String, Integer>();

    /**
     * 本地保存的机器人，没有时为 null
     */
    public Map<String, RobotUser> getRobotList() {
        if (robotList == null && isLoggedIn()) {
            robotList = YouYibilingDBManager.getInstance().getRobotList();
        }
        return robotList;
    }

    /**
     * 按聊天账号（thirdId）从服务器取用户资料
     */
    public void fetchUserInfo(String username, final EMValueCallBack<GenernalUser> callBack) {
        YouYibilingFactory.getYYBLSingeleton().getGeneralUser(username)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GenernalUser>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(0, e.getMessage());
                    }

                    @Override
                    public void onNext(GenernalUser user) {
                        if (user == null || user.getId() == null) {
                            callBack.onError(0, "用户不存在");
                        } else {
                            callBack.onSuccess(user);
                        }
                    }
                });
    }

    /**
     * 按聊天账号取用户：好友先从本地取，其他人从服务器取
     */
    public void fetchUser(String username, final EMValueCallBack<EaseUser> callBack) {
        EaseUser contact = getContactList().get(username);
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
        refusals.put(username, count == null ? 1 : count + 1);
    }

    /**
     * 长按图片：保存到手机
     */
    public void onImageLongClick(final Activity activity, View view, final String url) {
        new AlertDialog.Builder(activity).setItems(new String[]{activity.getString(R.string.save_image)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Thread(new ImageDownloadTask(activity, url, new ImageDownloadTask.DownloadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap, final String path) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, activity.getString(R.string.image_saved_to) + path, Toast.LENGTH_SHORT).show();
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
}
