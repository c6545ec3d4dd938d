/*
 * Signs a user in with a username and password, or through QQ or WeChat authorization, and
 * otherwise sends them to SMS login, registration or password recovery. Each sign-in path gets a
 * server login result on an IO thread, then signs into the chat SDK with the returned third id and
 * password. It then stores the profile in ACache under "me" and in PreferenceManager, starts
 * UserInitializer, updates the chat nickname and opens MainActivity. Third-party authorization
 * results arrive through the PlatformActionListener methods, become handler messages, and
 * handleMessage picks the QQ or WeChat path by platform name.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.init.UserInitializer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.LoginResult;
import cn.weltanor.base.yybl.domain.QQTencentLogin;
import cn.weltanor.base.yybl.domain.WechatLogin;
import cn.weltanor.base.yybl.utils.ACache;
import com.easemob.easeui.utils.EaseCommonUtils;
import cn.weltanor.base.yybl.utils.PreferenceManager;
import com.umeng.analytics.MobclickAgent;

import info.hoang8f.widget.FButton;

import java.util.HashMap;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FirstLoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener {

    /**
     * Set only when onCreate finds an existing session and skips inflating the layout.
     */
    private boolean loggedIn = false;


    /**
     * Created in onCreate on the not-logged-in path only; the ShareSDK callbacks post to it so
     * authorization results are handled in handleMessage on the main thread that created it.
     */
    private Handler handler;
    private TextInputLayout usernameLayout;
    private TextInputLayout passwordLayout;
    /**
     * Kept as a field but filled and read only inside login, from the trimmed password box on each
     * press.
     */
    private String password;
    /**
     * Opened in onCreate; each of the three sign-in paths writes the user profile into it under
     * the key "me".
     */
    ACache acache;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // With an existing session this jumps straight to MainActivity without inflating a layout,
        // and closes. Nothing below may assume views or the handler exist on that path.
        if (AppManager2.getInstance().isLoggedIn()) {
            loggedIn = true;
            startActivity(new Intent(this, MainActivity.class));
            finish();

        } else {
            setContentView(R.layout.first_login);
            bindViews();
            acache = ACache.get(this);

            // The handler must exist before any platform callback can arrive, since onComplete,
            // onError and onCancel all post to it.
            handler = new Handler(this);
            // ShareSDK is initialised here, before authorizePlatform can look up a platform by
            // name.
            ShareSDK.initSDK(this);

        }
    }

    /**
     * Looks up the two input layouts that login reads later and wires the text links and icon
     * buttons to this activity's onClick.
     */
    private void bindViews() {
        usernameLayout = (TextInputLayout) this.findViewById(R.id.username_inputlayout);
        passwordLayout = (TextInputLayout) this.findViewById(R.id.pwd_textinputlayout);
        TextView tvRegister = (TextView) findViewById(R.id.tv_register);
        TextView tvForgetPwd = (TextView) findViewById(R.id.tv_forgetpwd);
        FButton btnLogin = (FButton) findViewById(R.id.btn_login);
        ImageView ivDuanxin = (ImageView) findViewById(R.id.iv_duanxin);
        ImageView ivQQ = (ImageView) findViewById(R.id.iv_qq);
        ImageView ivWechat = (ImageView) findViewById(R.id.iv_weixin);

        //设置监听
        ivWechat.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivDuanxin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
    }

    /**
     * 登录按钮点击
     *
     * @param view
     */
    public void login(View view) {
        // Connectivity is checked first, so no dialog or request is started while offline.
        if (!EaseCommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both inputs are trimmed, so a field holding only spaces counts as empty: "   " becomes
        // "" and trips the error branch below.
        final String username = usernameLayout.getEditText().getText().toString().trim();
        password = passwordLayout.getEditText().getText().toString().trim();

        // The username is checked before the password, so only one error shows at a time; a valid
        // pair clears both errors before the request starts.
        if (TextUtils.isEmpty(username)) {
            usernameLayout.setErrorEnabled(true);
            usernameLayout.setError(getString(R.string.User_name_cannot_be_empty));
            return;
        } else if (TextUtils.isEmpty(password)) {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(getString(R.string.Password_cannot_be_empty));
            return;
        } else {
            usernameLayout.setErrorEnabled(false);
            passwordLayout.setErrorEnabled(false);
        }
        // The dialog can't be closed by touching outside it; each failure branch and the final
        // success step close it, checking isFinishing first so dismiss is not called on a window
        // that is going away.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(getString(R.string.Is_landing));
        pd.show();

        // The server call runs on the IO scheduler and its result is delivered on the main thread,
        // so the observer below can touch views and show toasts directly.
        YouYibilingFactory.getYYBLSingeleton()
                .Login(username, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginResult>() {
                    @Override
                    public void onCompleted() {
                    }


                    @Override
                    public void onError(Throwable e) {
                        // Errors thrown by the Login call land here, and the exception message is
                        // appended to the failure text.
                        if (!isFinishing() && pd.isShowing()) pd.dismiss();
                        Toast.makeText(FirstLoginActivity.this, getString(R.string.Login_failed) + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(final LoginResult result) {
                        // A result can arrive without an error yet still report failure; only a
                        // successful one goes on to the chat login with its third id and third
                        // password.
                        if (result.getSuccess()) {
                            // The chat login uses the server-issued third id and password, not
                            // what the user typed.
                            EMChatManager.getInstance().login(result.getThirdId(), result.getThirdPwd(), new EMCallBack() {
                                @Override
                                public void onSuccess() {

                                    // Profile loading starts only after the chat login succeeds.
                                    // If it fails, the chat sign-in is undone and the failure shown.
                                    YouYibilingFactory
                                            .getYYBLSingeleton()
                                            .getGeneralUser(result.getThirdId())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<GenernalUser>
                                                    () {

                                                @Override
                                                public void call(GenernalUser generalUser) {
                                                    // The token is saved before clearUserAccount2 runs,
                                                    // and the new user's fields are written after it.
                                                    PreferenceManager.getInstance().setUserToken(result.getToken());
                                                    clearUserAccount2();
                                                    // Analytics sign-in on this path is keyed by the
                                                    // chat third id alone.
                                                    MobclickAgent.onProfileSignIn(generalUser.getThirdId());
                                                    // The third id becomes the current user name before
                                                    // onLogin is called.
                                                    AppManager2.getInstance().setCurrentUserName(generalUser.getThirdId());
                                                    AppManager2.getInstance().onLogin();
                                                    // Groups and conversations are loaded only now,
                                                    // after both the chat login and the profile fetch
                                                    // have succeeded.
                                                    EMGroupManager.getInstance().loadAllGroups();
                                                    EMChatManager.getInstance().loadAllConversations();
                                                    // The whole profile goes into the cache, while
                                                    // single fields (mobile, id, nickname, avatar id,
                                                    // type) go into preferences.
                                                    acache.put("me", generalUser);
                                                    PreferenceManager.getInstance().setCurrentuserAccount(generalUser.getMobile());
                                                    PreferenceManager.getInstance().setCurrentuserUsrid(generalUser.getId());
                                                    PreferenceManager.getInstance().setUserNickName(generalUser.getUsrName());
                                                    PreferenceManager.getInstance().setCurrentuserAvatarid(generalUser.getPhotoId());
                                                    PreferenceManager.getInstance().setCurrentuserType(generalUser.getUsrType());
                                                    // The initializer gets the application context,
                                                    // while this activity finishes a few lines below.
                                                    new UserInitializer(getApplicationContext(), generalUser.getId(), generalUser.getUsrType()).start();
                                                    updateUserNick(generalUser.getUsrName());
                                                    // MainActivity is started, then the dialog is
                                                    // closed, then this activity finishes.
                                                    Intent intent = new Intent(FirstLoginActivity.this, MainActivity.class);
                                                    startActivity(intent);
                                                    if (!FirstLoginActivity.this.isFinishing() && pd.isShowing()) {
                                                        pd.dismiss();
                                                    }
                                                    finish();
                                                }
                                            }, new Action1<Throwable>() {

                                                @Override
                                                public void call(Throwable e) {
                                                    AppManager2.getInstance().logout(false, null);
                                                    if (!FirstLoginActivity.this.isFinishing() && pd.isShowing()) {
                                                        pd.dismiss();
                                                    }
                                                    Toast.makeText(FirstLoginActivity.this, getString(R.string.Login_failed) + e.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                }

                                @Override
                                public void onError(int arg0, final String arg1) {
                                    // EMCallBack methods are not called on the main thread by this
                                    // code, so the dialog and toast work is posted to the UI
                                    // thread here.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!FirstLoginActivity.this.isFinishing() && pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                            Toast.makeText(FirstLoginActivity.this, getString(R.string.Login_failed) + arg1, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int arg0, String arg1) {
                                }

                            });
                        } else {
                            // The server refused the login: the dialog closes and the server's
                            // message is appended to the failure text.
                            if (!FirstLoginActivity.this.isFinishing() && pd.isShowing()) {
                                pd.dismiss();
                            }
                            Toast.makeText(FirstLoginActivity.this, getString(R.string.Login_failed) + result.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }

    /**
     * Sends the nickname to the chat server off the main thread and only logs a false result, so
     * the sign-in flow does not wait for it or fail because of it.
     */
    private void updateUserNick(final String nickName) {
        Observable
                .create(new Observable.OnSubscribe<Boolean>() {

                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        // Runs on the IO scheduler, so the chat SDK call stays off the main
                        // thread; its boolean result is emitted once to the subscriber below.
                        subscriber.onNext(EMChatManager.getInstance().updateCurrentUserNick(nickName));
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {

                    @Override
                    public void call(Boolean success) {
                        if (!success) {
                            //不理理它
                            Log.e("LoginActivity", "update current user nick fail");
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loggedIn) {
        }

    }



    @Override
    public void onClick(View v) {
        // Routes taps by view id: forgot-password, registration and SMS login open their own
        // activities, while QQ and WeChat go through ShareSDK authorization.
        switch (v.getId()) {
            case R.id.tv_forgetpwd:
                startActivity(new Intent(this,ForgetPwdActivity.class));
                break;
            case R.id.tv_register:
                startActivity(new Intent(this,ChooseUserTypeActivity.class));
                break;
            case R.id.iv_qq:
                // QQ sign-in uses ShareSDK's QZone platform.
                authorizePlatform(ShareSDK.getPlatform(QZone.NAME));
                break;
            case R.id.iv_duanxin:
                startActivity(new Intent(this,SMSLoginActivity.class));
                break;
            case R.id.iv_weixin:
                authorizePlatform(ShareSDK.getPlatform(Wechat.NAME));
                break;
            default:
                break;
        }
    }

    /**
     * 授权操作
     */
    private void authorizePlatform(final Platform platform) {
        // A null platform is skipped, so the tap does nothing.
        if (platform != null) {
            //设置监听
            platform.setPlatformActionListener(FirstLoginActivity.this);
            // The result of this flow comes back through onComplete, onError or onCancel on this
            // activity, which was set as the listener just above.
            platform.SSOSetting(true);
            platform.showUser(null);
        }
    }



    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only callbacks with action code 8 are forwarded; the platform name and result map travel
        // to the handler as message 4 in a two-element array.
        if (action == 8) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = new Object[] {platform.getName(), res};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == 8) {
            // Message 3 reports a failed authorization; the stack trace is printed for every
            // action code, forwarded or not.
            handler.sendEmptyMessage(3);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == 8) {
            // Message 2 reports a cancelled authorization.
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes 2, 3 and 4 come from onCancel, onError and onComplete; any other code matches no
        // case, and false is returned in every case.
        switch(msg.what) {
            case 2: {
                // 取消授权
                Toast.makeText(FirstLoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
            } break;
            case 3: {
                // 授权失败
                Toast.makeText(FirstLoginActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
            } break;
            case 4: {
                // 授权成功
                Toast.makeText(FirstLoginActivity.this, "授权完成，正在处理...", Toast.LENGTH_SHORT).show();
                // Unpacks the array built in onComplete: index 0 holds the platform name and index
                // 1 the result map.
                Object[] objs = (Object[]) msg.obj;
                String platform = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];

                // The platform is looked up again by name so its stored token, and for WeChat its
                // user id, can be read.
                Platform platformInstance = ShareSDK.getPlatform(platform);

                // Any platform name other than "Wechat" takes the QQ path.
                if (platformInstance.getDb().getPlatformNname().equals("Wechat")) {
                    //用户微信
                    loginWithWechat(platformInstance);
                } else {
                    //用户QQ
                    loginWithQQ(platformInstance);
                }
            } break;
        }
        return false;
    }


    /**
     * QQ登陆执行
     * @param platform
     */
    private void loginWithQQ(Platform platform) {

        // Shown before setCanceledOnTouchOutside is applied; onCompleted and onError of the server
        // call close it, and so does a chat login success if it is still showing.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("处理中...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);

        // Only the platform's access token is sent; the other four arguments are null.
        YouYibilingFactory
                .getYYBLSingeleton()
                .getQQLoginResult(platform.getDb().getToken(), null, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QQTencentLogin>() {
                    @Override
                    public void onCompleted() {
                        //取消弹出框
                        if (!FirstLoginActivity.this.isFinishing() && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        //取消弹出框
                        if (!FirstLoginActivity.this.isFinishing() && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(FirstLoginActivity.this, "登录失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(final QQTencentLogin login) {

                        // The callback runs on whatever thread the chat SDK uses. The success steps
                        // inside are not moved to the main thread.
                        EMChatManager.getInstance().login(login.getThirdId(), login.getThirdPwd(), new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                // Clears the stored account before the profile built from the QQ
                                // response is written.
                                clearUserAccount2();
                                GenernalUser user = buildUserFromQQ(login);
                                // Analytics sign-in here is keyed by the provider "QQ" and the
                                // internal user id, unlike the password path, which uses the third
                                // id.
                                MobclickAgent.onProfileSignIn("QQ", user.getId());
                                AppManager2.getInstance().setCurrentUserName(user.getThirdId());
                                AppManager2.getInstance().onLogin();
                                EMGroupManager.getInstance().loadAllGroups();
                                EMChatManager.getInstance().loadAllConversations();
                                // The mobile number is written only when present; a QQ account
                                // without one leaves the account preference unwritten by this
                                // path.
                                if (user.getMobile() != null) {
                                    PreferenceManager.getInstance().setCurrentuserAccount(user.getMobile());
                                }
                                acache.put("me", user);
                                // Here the token is saved after clearUserAccount2, while the
                                // password and WeChat paths save it before.
                                PreferenceManager.getInstance().setUserToken(login.getToken());
                                PreferenceManager.getInstance().setCurrentuserUsrid(user.getId());
                                PreferenceManager.getInstance().setUserNickName(user.getUsrName());
                                PreferenceManager.getInstance().setCurrentuserAvatarid(user.getPhotoId());
                                PreferenceManager.getInstance().setCurrentuserType(user.getUsrType());

                                // The initializer gets the activity as its context, unlike the
                                // password path, which passes the application context.
                                new UserInitializer(FirstLoginActivity.this,user.getId(),user.getUsrType()).start();
                                updateUserNick(user.getUsrName());
                                Intent intent = new Intent(FirstLoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                // The dialog may already be closed by onCompleted, hence the
                                // isShowing check.
                                if (!FirstLoginActivity.this.isFinishing() && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                FirstLoginActivity.this.finish();
                            }

                            @Override
                            public void onError(int i, final String s) {
                                // The toast is posted to the main thread; the dialog is closed
                                // by onCompleted.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(FirstLoginActivity.this, getString(R.string.Login_failed) + s, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });

                    }
                });



    }



    /**
     * Copies the profile in login.getObj() field by field into a GenernalUser; only the third id
     * comes from the top level of the response. A null getObj() throws on the first setter.
     */
    private GenernalUser buildUserFromQQ(QQTencentLogin login) {
        GenernalUser user = new GenernalUser();
        user.setBirthDay(login.getObj().getBirthDay());
        user.setCreateTime(login.getObj().getCreateTime());
        user.setEmail(login.getObj().getEmail());
        user.setId(login.getObj().getId());
        user.setLoginName(login.getObj().getLoginName());
        user.setMobile(login.getObj().getMobile());
        user.setMsgEnable(login.getObj().getMsgEnable());
        user.setPhotoId(login.getObj().getPhotoId());
        user.setPin(login.getObj().getPin());
        user.setQq(login.getObj().getQq());
        user.setRefeId(login.getObj().getRefeId());
        user.setRefeMobile(login.getObj().getRefeMobile());
        user.setRefeName(login.getObj().getRefeName());
        user.setRefeWeixiHao(login.getObj().getRefeWeixiHao());
        user.setRegion(login.getObj().getRegion());
        user.setSignature(login.getObj().getSignature());
        user.setStatus(login.getObj().getStatus());
        user.setThirdId(login.getThirdId());
        user.setUseSex(login.getObj().getUseSex());
        user.setUsrName(login.getObj().getUsrName());
        user.setUsrType(login.getObj().getUsrType());
        user.setWeixiHao(login.getObj().getWeixiHao());
        return user;
    }

    /**
     * 微信登陆执行
     * @param platform
     */
    private void loginWithWechat(Platform platform) {
        // Unlike the QQ dialog, this one keeps the default outside-touch behaviour.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("登录中...");
        progressDialog.show();

        // Sends the WeChat access token and the platform's user id; the remaining four arguments
        // are null.
        YouYibilingFactory
                .getYYBLSingeleton()
                .getWeChatLoginResult(platform.getDb().getToken(), platform.getDb().getUserId(), null, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WechatLogin>() {
                    @Override
                    public void onCompleted() {
                        //取消弹出框
                        if (!FirstLoginActivity.this.isFinishing() && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //取消弹出框
                        if (!FirstLoginActivity.this.isFinishing() && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(FirstLoginActivity.this, "登录失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(final WechatLogin login) {

                        // Chat login with the third id and password issued for the WeChat account.
                        EMChatManager.getInstance().login(login.getThirdId(), login.getThirdPwd(), new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                // The token is stored before the account is cleared, in the same
                                // order as the password path.
                                PreferenceManager.getInstance().setUserToken(login.getToken());
                                clearUserAccount2();
                                GenernalUser user = buildUserFromWechat(login);
                                // Analytics sign-in keyed by the provider "WeChat" and the
                                // internal user id.
                                MobclickAgent.onProfileSignIn("WeChat", user.getId());
                                AppManager2.getInstance().setCurrentUserName(user.getThirdId());
                                AppManager2.getInstance().onLogin();
                                EMGroupManager.getInstance().loadAllGroups();
                                EMChatManager.getInstance().loadAllConversations();
                                // As on the QQ path, the mobile number is written only when the
                                // response has one.
                                if (user.getMobile() != null) {
                                    PreferenceManager.getInstance().setCurrentuserAccount(user.getMobile());
                                }
                                acache.put("me", user);
                                PreferenceManager.getInstance().setCurrentuserUsrid(user.getId());
                                PreferenceManager.getInstance().setUserNickName(user.getUsrName());
                                PreferenceManager.getInstance().setCurrentuserAvatarid(user.getPhotoId());
                                PreferenceManager.getInstance().setCurrentuserType(user.getUsrType());

                                new UserInitializer(FirstLoginActivity.this,user.getId(),user.getUsrType()).start();
                                updateUserNick(user.getUsrName());
                                Intent intent = new Intent(FirstLoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                // This callback finishes the activity without closing the dialog;
                                // only onCompleted and onError of the server call close it.
                                FirstLoginActivity.this.finish();
                            }

                            @Override
                            public void onError(int i, final String s) {
                                // The toast is posted to the main thread; the dialog is closed
                                // by onCompleted.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(FirstLoginActivity.this, getString(R.string.Login_failed) + s, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });

                    }
                });
    }

    /**
     * Same field-by-field copy as buildUserFromQQ, reading from the WechatLogin response instead.
     */
    private GenernalUser buildUserFromWechat(WechatLogin login) {
        GenernalUser user = new GenernalUser();
        user.setBirthDay(login.getObj().getBirthDay());
        user.setCreateTime(login.getObj().getCreateTime());
        user.setEmail(login.getObj().getEmail());
        user.setId(login.getObj().getId());
        user.setLoginName(login.getObj().getLoginName());
        user.setMobile(login.getObj().getMobile());
        user.setMsgEnable(login.getObj().getMsgEnable());
        user.setPhotoId(login.getObj().getPhotoId());
        user.setPin(login.getObj().getPin());
        user.setQq(login.getObj().getQq());
        user.setRefeId(login.getObj().getRefeId());
        user.setRefeMobile(login.getObj().getRefeMobile());
        user.setRefeName(login.getObj().getRefeName());
        user.setRefeWeixiHao(login.getObj().getRefeWeixiHao());
        user.setRegion(login.getObj().getRegion());
        user.setSignature(login.getObj().getSignature());
        user.setStatus(login.getObj().getStatus());
        user.setThirdId(login.getThirdId());
        user.setUseSex(login.getObj().getUseSex());
        user.setUsrName(login.getObj().getUsrName());
        user.setUsrType(login.getObj().getUsrType());
        user.setWeixiHao(login.getObj().getWeixiHao());
        return user;
    }

    /**
     * All three sign-in paths clear the stored account through this one call.
     */
    private void clearUserAccount2() {

        PreferenceManager.getInstance().clearUserAccount();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
