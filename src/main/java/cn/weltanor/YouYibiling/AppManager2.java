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
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.domain.UploadAuthResult;
import java.io.File;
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
                    new File(YouYibilingApplication.storagePath).mkdirs();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(YouYibilingApplication.storagePath, "DoctorAvatar.jpg")));
                    activity.startActivityForResult(intent, cameraRequest);
                }
            }
        }).show();
    }

    /** Opens the certification of the role the doctor chose before, or the choice of role (screens named, so the core builds without them). */
    public void startCertification(Activity activity) {
        String role = PreferenceManager.getInstance().getMyDoctorInfo().getDoctorRole();
        String screen = "AuthTypeActivity";
        if (DoctorInfo.TYPE.DOCTOR.getId().equals(role)) {
            screen = "RenzhengActivity";
        } else if (DoctorInfo.TYPE.ASSISTANT.getId().equals(role)) {
            screen = "AssistantAuthActivity";
        } else if (DoctorInfo.TYPE.HEALTHMASTER.getId().equals(role)) {
            screen = "HealthMasterAuthTwoActivity";
        }
        activity.startActivity(new Intent().setClassName(activity, "cn.weltanor.YouYibiling.ui." + screen));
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
                        if (!result.getSuccess()) {
                            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
