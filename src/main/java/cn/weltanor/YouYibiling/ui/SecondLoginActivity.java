/*
 * Re-login screen for an account whose nickname, avatar and login account are already stored in
 * PreferenceManager, so the user only types a password. If AppManager2 already reports a session,
 * onCreate jumps to MainActivity and finishes before any view is set up. Otherwise login sends the
 * stored account and the password on an io thread. A successful server result leads to a second
 * login, to the chat SDK, with credentials the server returned. Only after that second login
 * succeeds are the token, profile, cache entry and contact state rewritten and MainActivity
 * opened; a failure at either stage closes the progress dialog and shows a toast. The "more" text
 * opens a dialog leading to account switch, registration and password reset.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.db.UserDao;
import cn.weltanor.YouYibiling.session.UserDataSyncer;
import cn.weltanor.YouYibiling.utils.KeyboardUtil;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.base.AppManager;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.LoginResult;
import cn.weltanor.base.yybl.utils.ACache;
import cn.weltanor.base.yybl.utils.GlideCircleTransform;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 再次登录：使用已保存的账号输入密码登录
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_secondlogin)
public class SecondLoginActivity extends MBaseActivity implements OnClickListener {

    private ImageView avatarView;
    private TextView accountText;
    private EditText passwordEdit;
    private TextView moreText;

    private String password;

    /**
     * Set only on the redirect path in onCreate, where the activity finishes straight away and
     * initViews and the cache are never set up.
     */
    private boolean alreadyLoggedIn = false;
    /**
     * Time in milliseconds of the back press that last showed the exit hint. Starting at 0 makes
     * the first press always show the hint, since the current clock minus 0 is far above 2000.
     */
    private long lastBackPressTime = 0;

    private TextView changeCountText;
    private TextView registerText;
    private TextView forgetText;
    private AlertDialog moreDialog;
    /**
     * Created only on the path that shows the form; login's success path stores the converted
     * profile in it under the key "me".
     */
    ACache cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondlogin);
        // Checked before initViews, so a restored session never shows the password form.
        if (AppManager2.getInstance().isLoggedIn()) {
            alreadyLoggedIn = true;
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            initViews();
            cache = ACache.get(this);
        }
    }

    private void initViews() {
        passwordEdit = (EditText) findViewById(R.id.et_psw);
        accountText = (TextView) findViewById(R.id.user_account);
        moreText = (TextView) findViewById(R.id.tv_more);
        avatarView = (ImageView) findViewById(R.id.user_avatar);
        moreText.setOnClickListener(this);
        // The visible label is the stored nickname, while login sends getCurrentuserAccount, a
        // separate preference, as the account.
        accountText.setText(PreferenceManager.getInstance().getUserNickName());
        // The avatar URL is the DOWNLOAD_PHOTO prefix followed by the stored avatar id. With
        // DiskCacheStrategy.NONE Glide keeps nothing on disk, so each load fetches again, and the
        // default avatar shows until the circle-cropped image arrives.
        Glide.with(this)
                .load(YouYibilingConstant.DOWNLOAD_PHOTO + PreferenceManager.getInstance().getCurrentuserAvatarid())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.user_default_avatar)
                .transform(new GlideCircleTransform(this))
                .into(avatarView);
    }

    /**
     * Back must be pressed twice within 2000 ms to leave. A press at 10000 ms shows the hint and
     * records 10000; a press at 11500 (gap 1500) finishes and calls AppExit; a press at 13000
     * instead (gap 3000) only shows the hint again. Returning true consumes both presses, so the
     * default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                AppManager.getAppManager().AppExit(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The view argument only serves as the Snackbar anchor when the network is down. Checks run in
     * order, network first and then empty password, and either one returns before any dialog or
     * request is made.
     */
    public void login(View view) {
        KeyboardUtil.hideKeyboard(passwordEdit);
        // Trimmed, so a password of only spaces counts as empty and is rejected below.
        password = passwordEdit.getText().toString().trim();
        if (!EaseCommonUtils.isNetWorkConnected(SecondLoginActivity.this)) {
            Snackbar.make(view, R.string.network_isnot_available, Snackbar.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Raised once the input has passed the checks; the dialog's cancel listener lowers it
        // again.
        loggingIn = true;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                loggingIn = false;
            }
        });
        // Back presses are swallowed while the dialog shows, and with outside touch disabled the
        // dialog stays up until a result or error path dismisses it.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        progressDialog.setMessage(getString(R.string.Is_landing));
        progressDialog.show();
        // Start time for the logged duration of the server login; handleLoginResult takes a second
        // timestamp for the chat login.
        final long start = System.currentTimeMillis();

        // The account comes from preferences, not from the screen, so only the password is user
        // input here.
        Observable<LoginResult> observable = YouYibilingFactory.getYYBLSingeleton()
                .Login(PreferenceManager.getInstance().getCurrentuserAccount(), password);

        // The request runs on the io scheduler and its results come back on the main thread, which
        // lets the observer close the dialog and show toasts directly.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures of the server call itself end here; the isShowing check skips
                        // the dismiss when the dialog is already closed.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(SecondLoginActivity.this, getString(R.string.Login_failed) + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(LoginResult result) {
                        handleLoginResult(result);
                    }

                    // Two-stage login. A result with getSuccess false ends here with the server's
                    // message. A true result still needs the chat login to succeed before anything
                    // is stored or the screen changes.
                    public void handleLoginResult(final LoginResult result) {
                        Log.i("Youyibilin", "登录耗时：" + (System.currentTimeMillis() - start));
                        final long second = System.currentTimeMillis();
                        if (result.getSuccess()) {
                            // Uses the third-party id and password from the server result, not the
                            // account or password typed here.
                            EMChatManager.getInstance().login(result.getThirdId(), result.getThirdPwd(), new EMCallBack() {

                                @Override
                                public void onSuccess() {
                                    Log.i("Youyibilin", "环信登录耗时：" + (System.currentTimeMillis() - second));
                                    // Nothing from this result is stored before this point, so a
                                    // failed chat login leaves the token and profile saved by
                                    // earlier sessions in place.
                                    PreferenceManager.getInstance().setUserToken(result.getToken());
                                    MobclickAgent.onProfileSignIn(result.getObj().getId());
                                    //设置环信用户id
                                    AppManager2.getInstance().setHxUserId(result.getObj().getThirdId());

                                    // 加载所有群和会话
                                    EMGroupManager.getInstance().loadAllGroups();
                                    EMChatManager.getInstance().loadAllConversations();

                                    // 保存用户信息
                                    cache.put("me", convertToUser(result));
                                    // These preference writes mirror the profile just cached. The
                                    // account is replaced with the mobile number from the result,
                                    // so the next second login sends that number.
                                    PreferenceManager.getInstance().setCurrentuserUsrid(result.getObj().getId());
                                    PreferenceManager.getInstance().setCurrentuserAccount(result.getObj().getMobile());
                                    PreferenceManager.getInstance().setUserNickName(result.getObj().getUsrName());
                                    PreferenceManager.getInstance().setCurrentuserAvatarid(result.getObj().getPhotoId());
                                    PreferenceManager.getInstance().setCurrentuserType(result.getObj().getUsrType());

                                    PreferenceManager.getInstance().setCurrentBirthday(result.getObj().getBirthDay());
                                    PreferenceManager.getInstance().setCurrentAddress(result.getObj().getRegion());
                                    // A user type of "0" triggers an asynchronous doctor-info
                                    // fetch that stores its result later; any other type stores an
                                    // empty DoctorInfo right away.
                                    if (result.getObj().getUsrType().equals("0")) {
                                        refreshDoctorInfo(result.getObj().getId());
                                    } else {
                                        DoctorInfo doctorInfo = new DoctorInfo();
                                        PreferenceManager.getInstance().refreshMyDoctorInfo(doctorInfo);
                                    }
                                    //同步通讯录
                                    UserDataSyncer syncer = new UserDataSyncer(getApplicationContext(), result.getObj().getId(), result.getObj().getUsrType());
                                    syncer.start();
                                    // 更新当前用户在聊天服务器上的昵称
                                    boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(result.getObj().getUsrName());
                                    // A failed nickname update is only logged and the login still
                                    // completes.
                                    if (!updatenick) {
                                        Log.e("SecondLoginActivity", "update current user nick fail");
                                    }
                                    // Contacts are cleared both in the local database and in
                                    // memory, and the sync state is reset, so the stored and
                                    // in-memory contact lists start empty for this login.
                                    UserDao dao = new UserDao(SecondLoginActivity.this);
                                    dao.deleteAllContact();
                                    AppManager2.getInstance().clearContactList();
                                    AppManager2.getInstance().resetSyncState();
                                    // 加载所有群和会话
                                    EMGroupManager.getInstance().loadAllGroups();
                                    // Groups and conversations are loaded a second time, now after
                                    // the contact state has been reset.
                                    EMChatManager.getInstance().loadAllConversations();
                                    // 跳转到主界面
                                    Intent intent = new Intent(SecondLoginActivity.this,
                                            MainActivity.class);
                                    intent.putExtra("flag", true);
                                    startActivity(intent);
                                    // The dialog is dismissed only while the activity is not
                                    // finishing. The login screen then finishes, so back from
                                    // MainActivity does not return to it.
                                    if (!SecondLoginActivity.this.isFinishing() && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    SecondLoginActivity.this.finish();
                                }

                                // If the chat login fails the dialog closes and the failure is
                                // shown; chat callbacks are not on the main thread, so both are
                                // posted there.
                                @Override
                                public void onError(int i, final String s) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            Toast.makeText(SecondLoginActivity.this, getString(R.string.Login_failed) + s, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                        } else {
                            // The server rejected the login: the dialog closes and the server's
                            // own message is shown, with no chat login attempted.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(SecondLoginActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                });

    }

    /**
     * 刷新医生资料
     */
    public static void refreshDoctorInfo(String uid) {
        // Being static, it holds no reference to the activity; the raw Observable's item is cast
        // to DoctorInfo in onNext. An error leaves the stored doctor info unchanged, since onError
        // does nothing.
        Observable rx = YouYibilingFactory.getYYBLSingeleton().getDoctorInfo(uid);
        rx.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleDoctorInfo((DoctorInfo) o);
                    }

                    public void handleDoctorInfo(DoctorInfo result) {
                        PreferenceManager.getInstance().removeMyDoctorInfo();
                        PreferenceManager.getInstance().refreshMyDoctorInfo(result);
                    }
                });
    }

    /**
     * Copies the login result's user object into a GenernalUser field by field. Birthday is set
     * only when non-null, so a missing birthday leaves the GenernalUser default in place; every
     * other field is copied as is, nulls included.
     */
    private GenernalUser convertToUser(LoginResult result) {
        GenernalUser u = new GenernalUser();
        if (result.getObj().getBirthDay() != null) {
            u.setBirthDay(result.getObj().getBirthDay());
        }
        u.setCreateTime(result.getObj().getCreateTime());
        u.setEmail(result.getObj().getEmail());
        u.setId(result.getObj().getId());
        u.setLoginName(result.getObj().getLoginName());
        u.setMobile(result.getObj().getMobile());
        u.setMsgEnable(result.getObj().getMsgEnable());
        u.setPhotoId(result.getObj().getPhotoId());
        u.setPin(result.getObj().getPin());
        u.setQq(result.getObj().getQq());
        u.setRefeId(result.getObj().getRefeId());
        u.setRefeMobile(result.getObj().getRefeMobile());
        u.setRefeName(result.getObj().getRefeName());
        u.setRefeWeixiHao(result.getObj().getRefeWeixiHao());
        u.setRegion(result.getObj().getRegion());
        u.setSignature(result.getObj().getSignature());
        u.setStatus(result.getObj().getStatus());
        u.setThirdId(result.getObj().getThirdId());
        u.setUseSex(result.getObj().getUseSex());
        u.setUseSexName(result.getObj().getUseSexName());
        u.setUsrType(result.getObj().getUsrType());
        u.setUsrTypeName(result.getObj().getUsrTypeName());
        u.setValMobile(result.getObj().getValMobile());
        u.setWeixiHao(result.getObj().getWeixiHao());
        u.setWeixinOpenId(result.getObj().getWeixinOpenId());

        return u;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on every tap. Its layout is set on the window after show(), once
        // the window exists, and the three option views are looked up from that window.
        if (v == moreText) {
            //调用dialog的实现显示选择框
            moreDialog = new AlertDialog.Builder(this).create();
            moreDialog.show();
            moreDialog.getWindow().setContentView(R.layout.secondlog_getmore);
            //获得监听三个控件
            changeCountText = (TextView) moreDialog.getWindow().findViewById(R.id.secondlog_tv_chgcount);
            registerText = (TextView) moreDialog.getWindow().findViewById(R.id.secondlog_tv_register);
            forgetText = (TextView) moreDialog.getWindow().findViewById(R.id.secondlog_tv_forget);
            changeCountText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each option opens its screen and dismisses the dialog, but this activity
                    // stays open underneath.
                    startActivity(new Intent(SecondLoginActivity.this, FirstLogin2Activity.class));
                    moreDialog.dismiss();
                }
            });
            registerText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SecondLoginActivity.this, FirstLoginOrRegisterActivity.class));
                    moreDialog.dismiss();
                }
            });
            forgetText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SecondLoginActivity.this, ForgetPwdActivity.class));
                    moreDialog.dismiss();
                }
            });

        }
    }

    /**
     * True from a validated login tap until the progress dialog is cancelled.
     */
    boolean loggingIn;

    @Override
    protected void onResume() {
        super.onResume();
        if (alreadyLoggedIn) {

        }
    }
}
