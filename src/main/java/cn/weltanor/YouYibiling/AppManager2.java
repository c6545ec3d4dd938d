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
import android.widget.Toast;

import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.Money;
import cn.weltanor.base.yybl.domain.Ticket;
import cn.weltanor.base.yybl.domain.TiketListResult;
import cn.weltanor.base.yybl.domain.UserAuthResult;
import cn.weltanor.base.yybl.domain.YearVipResult;
import com.easemob.easeui.YouYibilingConstant;
import com.google.gson.Gson;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observable;
import java.util.concurrent.Callable;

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
        YouYibilingFactory.getYYBLSingeleton().getTiketList(PreferenceManager.getInstance().getCurrentuserUsrid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TiketListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(TiketListResult result) {
                        callBack.onSuccess(result);
                    }
                });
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
                                if (FOREVER_MEAL_CODE.equals(ticket.getMealCode())) {
                                    Intent intent = screen(activity, "PayForVipActivity");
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
                        activity.startActivity(screen(activity, "RechargeActivity"));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 需要会员才能使用时的提示：确认后按服务器上的会员状态进入开通、续费或永久会员页
     */
    public void showMembershipDialog(final Activity activity, String doctorId) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("该服务仅对会员开放，是否查看会员信息？")
                .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openVipInfo(activity);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 打开 ui 包里的页面（按类名，不在编译时依赖页面类）
     */
    private static Intent screen(Activity activity, String name) {
        return new Intent().setClassName(activity, "cn.weltanor.YouYibiling.ui." + name);
    }

    private void openVipInfo(final Activity activity) {
        YouYibilingFactory.getYYBLSingeleton().getYearVipTicket(PreferenceManager.getInstance().getCurrentuserUsrid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<YearVipResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(activity, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(YearVipResult result) {
                        Intent intent;
                        if (result.getSuccess() && result.isForever()) {
                            intent = screen(activity, "MyForeverVipInfoActivity");
                        } else if (result.getSuccess()) {
                            intent = screen(activity, "MyVipInfoContinueActivity");
                            intent.putExtra("date", result.getEndDate());
                        } else {
                            intent = screen(activity, "MyVipInfoNotBuyActivity");
                        }
                        activity.startActivity(intent);
                    }
                });
    }
}
