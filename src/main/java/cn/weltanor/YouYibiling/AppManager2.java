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
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import cn.weltanor.YouYibiling.callback.DataChangeListener;
import cn.weltanor.YouYibiling.callback.LoadCallback;
import cn.weltanor.YouYibiling.utils.ImageDownloadTask;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.CollectInfo;
import cn.weltanor.base.yybl.domain.SaveCollectResult;
import cn.weltanor.base.yybl.utils.OkHttpClientManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import okhttp3.Request;
import okhttp3.Response;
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

    // ---- feed ----

    /**
     * 需要登录的操作：已登录时直接 listener.onAdded(null)，否则打开登录页
     */
    public void requireLogin(Activity activity, DataChangeListener listener) {
        if (isLoggedIn()) {
            listener.onAdded(null);
        } else {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent().setClassName(activity, "cn.weltanor.YouYibiling.ui.FirstLoginOrRegisterActivity"));
        }
    }

    /**
     * 打开一个用户的名片：医生（usrType "0"）是医生主页，其他用户是个人资料页（按聊天账号 certNo）
     */
    public void openUserCard(Activity activity, String userId, String certNo, String usrType) {
        Intent intent = new Intent();
        if ("0".equals(usrType)) {
            Bundle bundle = new Bundle();
            bundle.putString("doctorId", userId);
            intent.setClassName(activity, "cn.weltanor.YouYibiling.ui.DocInfoActivity").putExtras(bundle);
        } else {
            intent.setClassName(activity, "cn.weltanor.YouYibiling.ui.UserProfileActivity").putExtra("username", certNo);
        }
        activity.startActivity(intent);
    }

    public void showUserProfile(Activity activity, String userId, String certNo, String usrType) {
        openUserCard(activity, userId, certNo, usrType);
    }

    /**
     * 资质认证的消息：打开当前医生自己的主页
     */
    public void openDetail(Activity activity) {
        openUserCard(activity, PreferenceManager.getInstance().getCurrentuserUsrid(), null, "0");
    }

    /**
     * 只有认证通过的医生（用户类型 "0"，认证状态 1）能评论：是则 onSuccess，否则 onError
     */
    public void checkDoctorCertified(LoadCallback callback) {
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
                if (which == 0) {
                    ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(ClipData.newPlainText(null, msg));
                    return;
                }
                String encoded;
                try {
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
                    response.body().close();
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final boolean success = ok;
                final String message = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess();
                        } else {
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
}
