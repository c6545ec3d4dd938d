/*
 * Signs a user in from a first-login screen, either with account and password or through WeChat
 * authorization via ShareSDK, and then opens the next screen. Each path first asks the app's login
 * service for a result on an IO thread, then logs in to the EMChatManager chat server with the
 * returned thirdId and thirdPwd. Only after that chat login succeeds is the user's data written to
 * PreferenceManager and the ACache under "me", and background syncing started. The user then goes
 * to a profile-completion screen or to MainActivity. ShareSDK results are passed through a Handler
 * so they are handled on the main thread, while an EventBus PlainFlag event can close the
 * password-login dialog.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.db.UserDao;
import cn.weltanor.YouYibiling.event.PlainFlag;
import cn.weltanor.YouYibiling.session.UserDataSyncer;
import cn.weltanor.YouYibiling.utils.KeyboardUtil;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.LoginResult;
import cn.weltanor.base.yybl.domain.QQTencentLogin;
import cn.weltanor.base.yybl.domain.WechatLogin;
import cn.weltanor.base.yybl.utils.ACache;
import cn.weltanor.base.yybl.utils.PreferenceManager;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.umeng.analytics.MobclickAgent;

import info.hoang8f.widget.FButton;

import java.util.HashMap;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as Handler.Callback for its own handler, as View.OnClickListener for the text links and the
 * WeChat icon, and as ShareSDK's PlatformActionListener for authorization results.
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_first_login2)
public class FirstLogin2Activity extends MBaseActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener {
    private EditText nameInput;
    private EditText passwordInput;
    /**
     * Disk cache that each successful login path fills with the signed-in GenernalUser under the
     * key "me", so the last login to succeed overwrites the entry.
     */
    ACache dataCache;
    /**
     * Shared by the password login and by onEventMainThread. It is only created in initViews, so
     * it exists only when onCreate took the not-logged-in branch.
     */
    ProgressDialog loadingDialog;
    /**
     * True only when onCreate found an existing session. onDestroy uses it to skip unregistering
     * from EventBus, because registration never happened on that path.
     */
    private boolean loggedIn = false;
    /**
     * Holds the trimmed password from the most recent call to login. The password is also passed
     * straight to the Login call.
     */
    private String password;


    /**
     * Created in onCreate on the main thread. ShareSDK callbacks post to it so that handleMessage,
     * which shows toasts and dialogs, runs on the thread that created it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a session already exists this only opens MainActivity, finishes and returns. No views, cache,
        // handler or event-bus registration are set up, so everything else in this class must not
        // run in that case. The loggedIn flag records this path for onResume.
        if (AppManager2.getInstance().isLoggedIn()) {
            loggedIn = true;
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_first_login2);
            initViews();
            dataCache = ACache.get(this);
            handler = new Handler(this);
            EventBus.getDefault().register(this);

        }


    }

    /**
     * Left empty. View setup happens in initViews, which onCreate calls only when no session
     * exists.
     */
    @Override
    protected void initView() {

    }

    /**
     * Looks up the inputs and links, wires the three text links and the WeChat icon to onClick,
     * and prepares the loading dialog used by login.
     */
    private void initViews() {
        nameInput = (EditText) findViewById(R.id.et_name);
        passwordInput = (EditText) findViewById(R.id.et_psw);
        FButton loginBtn = (FButton) findViewById(R.id.btn_login);
        TextView tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
        TextView tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        TextView tv_login_xinxi = (TextView) findViewById(R.id.tv_login_xinxi);
        ImageView iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        iv_weixin.setOnClickListener(this);
        tv_forgetpwd.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
        tv_login_xinxi.setOnClickListener(this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage(getString(R.string.Is_landing));
        // Together with setCanceledOnTouchOutside(false), this listener means the user cannot
        // close the dialog by touch or by the back key. Only code can dismiss it.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                    // Consuming the back key-down stops the dialog from cancelling while a login
                    // request is still running.
                    return true;
                } else { // 默认返回 false
                    return false;
                }

            }
        });
    }

    /**
     * Follows EventBus's onEventMainThread naming, so it is delivered on the main thread while the
     * activity is registered. A PlainFlag whose flag is false leaves the dialog open.
     */
    public void onEventMainThread(PlainFlag event) {
        if (event.isFlag()) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

    /**
     * Checks its inputs in a fixed order: it hides the keyboard, then checks the network, then the
     * account, then the password, and the first failure shows a toast and returns before the
     * dialog appears. After that it shows the dialog, runs Login on an IO thread and handles the
     * result on the main thread.
     */
    public void login(View view) {
        KeyboardUtil.hideKeyboard(passwordInput);
        if (!EaseCommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }
        final String account = nameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Captured so that handleLoginResult can log how long the login request took.
        final long startTime = System.currentTimeMillis();
        loadingDialog.show();
        YouYibilingFactory.getYyblLoginSingleTon().Login(account, password).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   // Touches the dialog only while the activity is not finishing.
                                   // The toast after it is shown either way.
                                   if (!isFinishing()) {
                                       if (loadingDialog.isShowing()) {
                                           loadingDialog.dismiss();
                                       }
                                   }
                                   Toast.makeText(FirstLogin2Activity.this, getString(R.string.Login_failed) + e.getMessage(), Toast.LENGTH_LONG).show();
                               }

                               @Override
                               public void onNext(Object o) {
                                   // The Observer is raw, so each emitted item arrives as Object
                                   // and is cast to LoginResult here.
                                   handleLoginResult((LoginResult) o);
                               }

                               // Works in two stages. A successful backend result only leads to a
                               // chat-server login with thirdId and thirdPwd, and all local
                               // session state is written inside that callback's onSuccess. A
                               // failed result is handled at once, without the chat login.
                               public void handleLoginResult(final LoginResult loginResult) {
                                   Log.i("Youyibilin", "登录耗时：" + (System.currentTimeMillis() - startTime));
                                   final long currentTimeMillis = System.currentTimeMillis();
                                   if (loginResult.getSuccess()) {
                                       EMChatManager.getInstance().login(loginResult.getThirdId(), loginResult.getThirdPwd(), new EMCallBack() {//回调
                                           @Override
                                           public void onSuccess() {
                                               Log.i("Youyibilin", "环信登录耗时：" + (System.currentTimeMillis() - currentTimeMillis));
                                               // The user object travels inside the login result.
                                               // It is read only after the chat login succeeds.
                                               final GenernalUser generalUser = loginResult.getObj();
                                               if (!isFinishing()) {
                                                   if (loadingDialog.isShowing()) {
                                                       loadingDialog.dismiss();
                                                   }
                                               }

                                               // When the result holds no user, the app-level
                                               // logout runs and the activity stays open, with the
                                               // dialog already closed.
                                               if (generalUser == null) {
                                                   AppManager2.getInstance().logout(false, null);
                                               } else {
                                                   // The token is stored before clearAccount, which
                                                   // clears only the user account. The mobile number
                                                   // written a few lines later therefore survives,
                                                   // because it is set after the clear.
                                                   PreferenceManager.getInstance().setUserToken(loginResult.getToken());
                                                   clearAccount();
                                                   //友盟统计
                                                   MobclickAgent.onProfileSignIn(generalUser.getThirdId());
                                                   AppManager2.getInstance().setCurrentUserName(generalUser.getThirdId());
                                                   dataCache.put("me", generalUser);
                                                   // 保存用户信息
                                                   PreferenceManager.getInstance().setCurrentuserAccount(generalUser.getMobile());
                                                   PreferenceManager.getInstance().setCurrentuserUsrid(generalUser.getId());
                                                   PreferenceManager.getInstance().setUserNickName(generalUser.getUsrName());
                                                   PreferenceManager.getInstance().setCurrentuserAvatarid(generalUser.getPhotoId());
                                                   PreferenceManager.getInstance().setCurrentuserType(generalUser.getUsrType());
                                                   PreferenceManager.getInstance().setCurrentBirthday(generalUser.getBirthDay());
                                                   PreferenceManager.getInstance().setCurrentAddress(generalUser.getRegion());
                                                   // Only the user type string "0" refreshes the doctor
                                                   // info for this user id. Every other type removes
                                                   // any stored doctor info, so a previous user's
                                                   // doctor data does not carry over.
                                                   if (generalUser.getUsrType().equals("0")) {
                                                       SecondLoginActivity.refreshDoctorInfo(generalUser.getId());
                                                   } else {
                                                       PreferenceManager.getInstance().removeMyDoctorInfo();
                                                   }

                                                   // Built with the application context rather than the
                                                   // activity, which finishes at the end of this
                                                   // callback.
                                                   UserDataSyncer userDataSyncer = new UserDataSyncer(getApplicationContext(), generalUser.getId(), generalUser.getUsrType());
                                                   userDataSyncer.sync();
                                                   updateUserNick(generalUser.getUsrName());
                                                   // The local contact table is emptied before
                                                   // fetchContacts is called, so contacts stored for a
                                                   // previous account are not mixed with the new
                                                   // user's.
                                                   new UserDao(FirstLogin2Activity.this).deleteAllContact();
                                                   //获取用户数据
                                                   AppManager2.getInstance().fetchUserData();
                                                   AppManager2.getInstance().fetchContacts();
                                                   EMGroupManager.getInstance().loadAllGroups();
                                                   EMChatManager.getInstance().loadAllConversations();

                                                   // Reads back the values just written from the user's
                                                   // region and birthday. For example, an empty region,
                                                   // or a null birthday, sends the user to
                                                   // GeneralInfoActvity with isComplete=true. Otherwise
                                                   // MainActivity opens with flag=true.
                                                   if (TextUtils.isEmpty(PreferenceManager.getInstance().getCurrentAddress()) || PreferenceManager.getInstance().getCurrentBirthday() == null) {
                                                       Intent intent = new Intent(FirstLogin2Activity.this, GeneralInfoActvity.class);
                                                       intent.putExtra("isComplete", true);
                                                       startActivity(intent);
                                                   } else {
                                                       Intent intent = new Intent(FirstLogin2Activity.this, MainActivity.class);
                                                       intent.putExtra("flag", true);
                                                       startActivity(intent);

                                                   }

                                                   // Reached only when a user object was present. In
                                                   // the null-user branch the activity stays on screen.
                                                   finish();
                                               }
                                           }
                                           @Override
                                           public void onError(int i, final String s) {
                                               // A chat-server failure leaves the backend token and
                                               // user data unsaved, because saving happens only in
                                               // onSuccess.
                                               if (loadingDialog.isShowing()) loadingDialog.dismiss();
                                               Toast.makeText(FirstLogin2Activity.this, s, Toast.LENGTH_LONG).show();

                                           }

                                           @Override
                                           public void onProgress(int i, String s) {
                                           }
                                       });
                                   } else {
                                       // Error code "404" opens RecommendCodeActivity with the
                                       // returned user id, without finishing this activity, so
                                       // going back returns here. Any other error, including a
                                       // null code, shows the server message.
                                       if (loginResult.getErrorCode() != null && loginResult.getErrorCode().equals("404")) {
                                           if (loadingDialog.isShowing()) loadingDialog.dismiss();
                                           Intent intent = new Intent(FirstLogin2Activity.this, RecommendCodeActivity.class);
                                           intent.putExtra("usrId", loginResult.getUsrid());
                                           startActivity(intent);
                                       } else {
                                           loadingDialog.dismiss();
                                           Toast.makeText(FirstLogin2Activity.this, getString(R.string.Login_failed) + loginResult.getMessage(), Toast.LENGTH_LONG).show();
                                       }
                                   }
                               }
                           }
                );
    }

    /**
     * Runs the chat server's nickname update on an IO thread and receives its boolean result on
     * the main thread. The Observable emits a single onNext and no onCompleted, and a false result
     * is only logged.
     */
    private void updateUserNick(final String nick) {
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object subscriber) {
                // The OnSubscribe is raw, so the subscriber arrives as Object and is cast to a
                // Boolean subscriber before use.
                emitNick((Subscriber<? super Boolean>) subscriber);
            }

            private void emitNick(Subscriber<? super Boolean> subscriber) {
                boolean b = EMChatManager.getInstance().updateCurrentUserNick(nick);
                subscriber.onNext(b);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onNickUpdated((Boolean) o);
                    }

                    // The chat login has already succeeded by this point and navigation does not
                    // wait for this result, so a failure leaves only a log line.
                    public void onNickUpdated(Boolean success) {
                        if (!success) {
                            Log.e("LoginActivity", "update current user nick fail");
                        }
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loggedIn)
            return;
    }

    /**
     * Unregisters only when onCreate took the branch that registered, since in the logged-in
     * branch this instance was never registered with EventBus.
     */
    @Override
    protected void onDestroy() {
        if (!loggedIn)
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Three of the ids only start another activity. Only the WeChat icon starts the authorization
     * flow, whose results come back through onComplete, onError and onCancel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forgetpwd:
                startActivity(new Intent(FirstLogin2Activity.this, ForgetPwdActivity.class));
                break;
            case R.id.tv_login_xinxi:
                startActivity(new Intent(FirstLogin2Activity.this, FirstLoginOrRegisterActivity.class));
                break;
            case R.id.iv_weixin:
                // removeAccount(true) drops any cached WeChat authorization, so each tap asks the
                // user to authorize again before the profile request.
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.removeAccount(true);
                authorize(wechat);
                break;
            case R.id.tv_xieyi:
                startActivity(new Intent(FirstLogin2Activity.this, AgreeMentActivitiy.class));
                break;

        }
    }
    /**
     * Does nothing for a null platform. Otherwise it registers this activity as the listener and
     * calls showUser(null), whose result arrives as ACTION_USER_INFOR in one of the three
     * callbacks below.
     */
    private void authorize(Platform plat) {
        if (plat != null) {
            plat.setPlatformActionListener(this);
            plat.SSOSetting(true);
            // 获取用户资料
            plat.showUser(null);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Results for other actions are ignored. Only the profile request moves the flow on.
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = 4;
            // Passes the platform name and the profile map rather than the platform object.
            // handleMessage looks the platform up again by that name.
            msg.obj = new Object[]{platform.getName(), hashMap};
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Only a failed profile request produces message 3, but the stack trace is printed for
        // every action.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(3);//授权错误
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Message 2 is the cancel case. Like the other callbacks, it only posts to the handler and
        // does no UI work itself.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(2);//授权取消
        }
    }

    /**
     * Dispatches on the message codes set by the ShareSDK callbacks: 2 comes from onCancel, 3 from
     * onError, and 4 from onComplete with a name-and-map array. Returning false lets Handler's own
     * handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 2:
                Toast.makeText(FirstLogin2Activity.this, "授权取消", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(FirstLogin2Activity.this, "授权错误", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                // This dialog is shown and then dismissed in either branch before loginWithWechat
                // or loginWithQQ is called. Each of those shows its own dialog.
                final ProgressDialog dialog2 = new ProgressDialog(this);
                dialog2.setMessage("授权完成，正在处理...");
                dialog2.setCanceledOnTouchOutside(false);
                dialog2.show();

                Object[] objs = (Object[]) message.obj;
                String platName = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                Platform platform = ShareSDK.getPlatform(platName);
                // Chooses the path from the platform's stored name. "Wechat" goes to
                // loginWithWechat and any other name goes to loginWithQQ, while this class starts
                // authorization only for Wechat.
                if (platform.getDb().getPlatformNname().equals("Wechat")) {
                    if (dialog2.isShowing()) {
                        dialog2.dismiss();
                    }
                    loginWithWechat(platform);

                } else {
                    if (dialog2.isShowing()) {
                        dialog2.dismiss();
                    }
                    loginWithQQ(platform);

                }
                break;
            default:
                break;
        }

        return false;
    }
    /**
     * Sends only the platform's stored token, with the other four arguments null, to the backend's
     * QQ login. This dialog is closed in onCompleted or onError.
     */
    private void loginWithQQ(Platform platform) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("处理中...");
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        YouYibilingFactory.getYyblLoginSingleTon().getQQLoginResult(platform.getDb().getToken(), null, null, null,null).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                        if (!isFinishing()) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (!isFinishing()) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        Toast.makeText(FirstLogin2Activity.this,"登录失败,请稍后再试",Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(Object o) {
                        handleQQLogin((QQTencentLogin) o);
                    }

                    // Works like the password path but with some differences. The mobile number is
                    // saved only when it is non-null, the data fetches need a stored user id,
                    // there is no user-type branch, and MainActivity opens without the "flag"
                    // extra.
                    public void handleQQLogin(final QQTencentLogin QQLogin) {
                        if (QQLogin.isSuccess()) {
                            EMChatManager.getInstance().login(QQLogin.getThirdId(), QQLogin.getThirdPwd(), new EMCallBack() {//回调
                                @Override
                                public void onSuccess() {
                                    // Runs before the mobile number is saved. A user with no
                                    // mobile number ends up with the stored account cleared, not
                                    // with a previous user's account.
                                    clearAccount();
                                    final GenernalUser user = QQLogin.getObj();
                                    // Records the sign-in under the provider label "QQ" with the
                                    // user id, whereas the password path passes only the thirdId.
                                    MobclickAgent.onProfileSignIn("QQ", user.getId());
                                    AppManager2.getInstance().setCurrentUserName(user.getThirdId());
                                    // 保存用户信息
                                    if (user.getMobile() != null)
                                        PreferenceManager.getInstance().setCurrentuserAccount(user.getMobile());
                                    dataCache.put("me", user);
                                    PreferenceManager.getInstance().setUserToken(QQLogin.getToken());
                                    PreferenceManager.getInstance().setCurrentuserUsrid(user.getId());
                                    PreferenceManager.getInstance().setUserNickName(user.getUsrName());
                                    PreferenceManager.getInstance().setCurrentuserAvatarid(user.getPhotoId());
                                    PreferenceManager.getInstance().setCurrentuserType(user.getUsrType());
                                    PreferenceManager.getInstance().setCurrentBirthday(user.getBirthDay());
                                    PreferenceManager.getInstance().setCurrentAddress(user.getRegion());

                                    UserDataSyncer userDataSyncer=new UserDataSyncer(FirstLogin2Activity.this,user.getId(),user.getUsrType());
                                    userDataSyncer.sync();
                                    updateUserNick(user.getUsrName());
                                    new UserDao(FirstLogin2Activity.this).deleteAllContact();
                                    //获取用户数据
                                    if (PreferenceManager.getInstance().getCurrentuserUsrid() != null) {
                                        AppManager2.getInstance().fetchUserData();
                                        AppManager2.getInstance().fetchContacts();
                                    }
                                    EMGroupManager.getInstance().loadAllGroups();
                                    EMChatManager.getInstance().loadAllConversations();

                                    if (TextUtils.isEmpty(PreferenceManager.getInstance().getCurrentAddress()) || PreferenceManager.getInstance().getCurrentBirthday() == null) {
                                        Intent intent = new Intent(FirstLogin2Activity.this, GeneralInfoActvity.class);
                                        intent.putExtra("isComplete", true);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(FirstLogin2Activity.this, MainActivity.class);
                                        startActivity(intent);

                                    }
                                    finish();

                                }

                                @Override
                                public void onError(int i, String s) {

                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                        } else {
                            // For a "404" error, RecommendCodeActivity receives type "qq" and the
                            // platform's token, so it can repeat the third-party login. This
                            // activity stays open underneath.
                            if (QQLogin.getErrorCode() != null && QQLogin.getErrorCode().equals("404")) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Intent intent = new Intent(FirstLogin2Activity.this, RecommendCodeActivity.class);
                                intent.putExtra("type", "qq");
                                intent.putExtra("token", platform.getDb().getToken());
                                startActivity(intent);
                            } else {
                                // Shows a server message for any failure other than "404". The
                                // dialog is left to onCompleted.
                                Toast.makeText(FirstLogin2Activity.this, QQLogin.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Reads the access token and the "openid" value from the platform's stored data. It sends them
     * with four null arguments to the backend's WeChat login, and both values are kept final for
     * the "404" branch.
     */
    private void loginWithWechat(Platform wechat) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("登录中...");
        dialog.show();
        final String accessToken = wechat.getDb().getToken();
        final String openId = wechat.getDb().get("openid");
        wechat.getDb().getUserId();
        YouYibilingFactory.getYyblLoginSingleTon().getWeChatLoginResult(accessToken, openId, null, null, null,null).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                        if (!isFinishing()) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (!isFinishing()) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        Toast.makeText(FirstLogin2Activity.this,"登录失败,请稍后再试",Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(Object o) {
                        handleWechatLogin((WechatLogin) o);
                    }

                    public void handleWechatLogin(final WechatLogin weChatLogin) {
                        if (weChatLogin.isSuccess()) {
                            EMChatManager.getInstance().login(weChatLogin.getThirdId(), weChatLogin.getThirdPwd(), new EMCallBack() {//回调
                                @Override
                                public void onSuccess() {
                                    // The token is saved before clearAccount. As in the password
                                    // path, the clear does not affect it.
                                    PreferenceManager.getInstance().setUserToken(weChatLogin.getToken());
                                    clearAccount();
                                    final GenernalUser user = weChatLogin.getObj();
                                    // Records the sign-in under the provider label "WeChat" with
                                    // the user id.
                                    MobclickAgent.onProfileSignIn("WeChat", user.getId());
                                    AppManager2.getInstance().setCurrentUserName(user.getThirdId());
                                    // 保存用户信息
                                    if (user.getMobile() != null) {
                                        PreferenceManager.getInstance().setCurrentuserAccount(user.getMobile());
                                    }
                                    dataCache.put("me", user);
                                    PreferenceManager.getInstance().setCurrentuserUsrid(user.getId());
                                    PreferenceManager.getInstance().setUserNickName(user.getUsrName());
                                    PreferenceManager.getInstance().setCurrentuserAvatarid(user.getPhotoId());
                                    PreferenceManager.getInstance().setCurrentuserType(user.getUsrType());
                                    PreferenceManager.getInstance().setCurrentBirthday(user.getBirthDay());
                                    PreferenceManager.getInstance().setCurrentAddress(user.getRegion());



                                    UserDataSyncer userDataSyncer=new UserDataSyncer(FirstLogin2Activity.this,user.getId(),user.getUsrType());
                                    userDataSyncer.sync();
                                    updateUserNick(user.getUsrName());
                                    new UserDao(FirstLogin2Activity.this).deleteAllContact();

                                    //获取用户数据
                                    if (PreferenceManager.getInstance().getCurrentuserUsrid() != null) {
                                        AppManager2.getInstance().fetchUserData();
                                        AppManager2.getInstance().fetchContacts();
                                    }
                                    EMGroupManager.getInstance().loadAllGroups();
                                    EMChatManager.getInstance().loadAllConversations();

                                    // Uses the same routing test as the other paths. An empty
                                    // region or a null birthday opens GeneralInfoActvity,
                                    // otherwise MainActivity opens, in this case without extras.
                                    if (TextUtils.isEmpty(PreferenceManager.getInstance().getCurrentAddress()) || PreferenceManager.getInstance().getCurrentBirthday() == null) {
                                        Intent intent = new Intent(FirstLogin2Activity.this, GeneralInfoActvity.class);
                                        intent.putExtra("isComplete", true);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(FirstLogin2Activity.this, MainActivity.class);
                                        startActivity(intent);

                                    }
                                    finish();
                                }

                                @Override
                                public void onError(int i, final String s) {
                                    // The toast is posted to the main thread; the dialog is closed
                                    // by onCompleted.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(FirstLogin2Activity.this, getString(R.string.Login_failed) + s, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                        } else {
                            // For a "404" error, RecommendCodeActivity receives type "wechat", the
                            // access token and the openid. That is enough to call the WeChat login
                            // again once a code has been entered.
                            if (weChatLogin.getErrorCode() != null && weChatLogin.getErrorCode().equals("404")) {
                                if (!isFinishing()) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                                Intent intent = new Intent(FirstLogin2Activity.this, RecommendCodeActivity.class);
                                intent.putExtra("type", "wechat");
                                intent.putExtra("token", accessToken);
                                intent.putExtra("openid", openId);
                                startActivity(intent);
                            } else {
                                // Shows a server message for any failure other than "404". The
                                // dialog is left to onCompleted.
                                Toast.makeText(FirstLogin2Activity.this, weChatLogin.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

    }

    /**
     * Called in each success callback only after the chat-server login succeeds. Each caller then
     * writes the new user's values, so the order of the calls decides which stored account
     * remains.
     */
    private void clearAccount() {
        PreferenceManager.getInstance().clearUserAccount();
    }

}
