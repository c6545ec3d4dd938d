/*
 * Runs a sign-in screen where the user either proves a phone number with an SMS code or authorizes
 * through ShareSDK. The SMS code is only sent after the user types a server image captcha. Every
 * server call runs on the io scheduler and reports on the main thread, and ShareSDK callbacks pass
 * through the Handler as messages 2, 3 and 4. A good server result only starts a chat login with
 * the returned third id and password. Once that succeeds, the user is saved, syncs start, local
 * contacts are cleared and the screen moves on and finishes. initView must run first, since it
 * binds views and creates the cache and handler.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.db.UserDao;
import cn.weltanor.YouYibiling.event.PlainFlag;
import cn.weltanor.YouYibiling.session.UserDataSyncer;
import cn.weltanor.YouYibiling.utils.PhoneValidator;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.LoginResult;
import cn.weltanor.base.yybl.domain.QQTencentLogin;
import cn.weltanor.base.yybl.domain.SmsOrPayResult;
import cn.weltanor.base.yybl.domain.WechatLogin;
import cn.weltanor.base.yybl.utils.ACache;
import cn.weltanor.base.yybl.utils.MyUtils;
import cn.weltanor.base.yybl.utils.PreferenceManager;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.umeng.analytics.MobclickAgent;

import info.hoang8f.widget.FButton;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import de.greenrobot.event.EventBus;

@ActivityFragmentInject(contentViewId = R.layout.activity_first_login_or_register)
public class FirstLoginOrRegisterActivity extends MBaseActivity implements Handler.Callback,
        View.OnClickListener, PlatformActionListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView agreementText;
    private TextView loginByPwdText;
    /**
     * Shared dialog for the phone-and-code login. login shows it, and the back key cannot close
     * it. Failure paths dismiss it, and so does a PlainFlag event whose flag is true. The WeChat
     * and QQ paths use their own local dialogs instead.
     */
    ProgressDialog progressDialog;
    /**
     * Built in initView with this activity as its callback, so ShareSDK results sent through it
     * reach handleMessage on the main thread that created it.
     */
    private Handler handler;
    /**
     * Disk cache obtained in initView; each successful login path stores the signed-in
     * GenernalUser in it under the key "me".
     */
    ACache cache;
    /**
     * The send-SMS-code button; startCountdown disables it and shows the seconds left until the
     * countdown ends.
     */
    private Button codeButton;
    /**
     * Captcha text typed by the user. sendSmsCode refuses to send without it and passes it to
     * getSmsCode along with the phone number.
     */
    @Bind(R.id.et_imgcode)
    EditText et_imgcode;
    /**
     * Shows the captcha image decoded by loadImageCode; tapping it goes through onClick and
     * fetches a new captcha.
     */
    @Bind(R.id.iv_imgcode)
    ImageView iv_imgcode;

    /**
     * The order matters. ButterKnife.bind must fill iv_imgcode before initViews sets its click
     * listener, or that call would hit a null field. cache and handler must exist before any login
     * result or ShareSDK callback arrives. EventBus registration is what makes onEventMainThread
     * receive PlainFlag events. The first captcha is requested last, once the image view is ready.
     */
    @Override
    protected void initView() {
        ButterKnife.bind(this);
        initViews();
        cache = ACache.get(FirstLoginOrRegisterActivity.this);
        handler = new Handler(this);
        EventBus.getDefault().register(this);
        loadImageCode();
    }

    /**
     * Looks up the plain views by id, routes the WeChat icon, agreement text, password-login text,
     * SMS button and captcha image to onClick, and builds the shared progress dialog. The login
     * button is looked up but gets no listener here.
     */
    private void initViews() {
        FButton loginButton = (FButton) findViewById(R.id.btn_login);
        ImageView wechatImg = (ImageView) findViewById(R.id.iv_weixin);
        wechatImg.setOnClickListener(this);
        codeButton = (Button) findViewById(R.id.button_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        loginByPwdText = (TextView) findViewById(R.id.tv_loginbypwd);
        agreementText = (TextView) findViewById(R.id.tv_xieyi);
        agreementText.setOnClickListener(this);
        loginByPwdText.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        iv_imgcode.setOnClickListener(this);

        progressDialog = new ProgressDialog(FirstLoginOrRegisterActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.Is_landing));
        // The dialog can be closed neither by a touch outside it nor by the back key. Back is
        // swallowed only on ACTION_DOWN, and returning false for every other key leaves default
        // handling in place.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    /**
     * 获取图形验证码
     */
    private void loadImageCode() {
        // Asks the login service for a captcha image tied to the app's client id; getSmsCode later
        // sends the same client id with the typed captcha. The raw Observer takes each emitted
        // item as a ResponseBody. Errors are dropped, so a failed request leaves the previous
        // image, or none, on screen.
        YouYibilingFactory.getYyblLoginSingleTon().getImgCode(AppManager2.getInstance().getClientId())
                .subscribeOn(Schedulers.io())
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
                        showImageCode((ResponseBody) o);
                    }

                    private void showImageCode(ResponseBody o) {

                        // The whole body is read into a byte array with MyUtils.input2byte, and
                        // Glide then decodes those bytes as a bitmap into iv_imgcode. An
                        // IOException while reading is only printed, and the image view keeps what
                        // it showed before.
                        InputStream stream = o.byteStream();
                        try {
                            byte[] bytes = MyUtils.input2byte(stream);
                            Glide.with(FirstLoginOrRegisterActivity.this).load(bytes).asBitmap().into(iv_imgcode);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    }
                });

    }

    /**
     * EventBus calls this on the main thread for each posted PlainFlag. A true flag closes the
     * shared login dialog if it is showing; a false flag changes nothing.
     */
    public void onEventMainThread(PlainFlag event) {
        if (event.isFlag()) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Phone and code are trimmed, so input made only of spaces counts as empty and is rejected
     * with a toast. Unlike the SMS button, this path does not check the phone format. With no
     * network it shows a toast and returns before the dialog appears. Otherwise it shows the
     * dialog and sends both values to LoginOrRegister.
     */
    public void login(View view) {
        final String phoneString = phoneEdit.getText().toString().trim();
        String codeString = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneString)) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(codeString)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        if (!EaseCommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();

        // The request runs on an io thread and its result comes back on the main thread. onNext
        // takes the single emitted item as a LoginResult.
        YouYibilingFactory.getYyblLoginSingleTon().LoginOrRegister(phoneString, codeString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The isFinishing check keeps the dialog of a closing activity from being
                        // dismissed. The toast adds the exception message to the localized failure
                        // text.
                        if (!FirstLoginOrRegisterActivity.this.isFinishing() && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(FirstLoginOrRegisterActivity.this, getString(R.string.Login_failed) + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleLoginResult((LoginResult) o);
                    }

                    private void handleLoginResult(final LoginResult result) {
                        if (result.getSuccess()) {

                            // The server login only counts once the chat login with the returned
                            // third id and password succeeds; on a chat failure the dialog closes,
                            // the failure is shown and the screen does not move on.
                            EMChatManager.getInstance().login(result.getThirdId(), result.getThirdPwd(),
                                    new EMCallBack() {

                                        @Override
                                        public void onSuccess() {

                                            // The user object inside the result supplies every
                                            // profile field written below, so a result without it
                                            // cannot finish this path.
                                            final GenernalUser user = result.getObj();

                                            // Here the token is saved before clearUserAccount2
                                            // runs. The QQ path clears first and saves the token
                                            // afterwards, and the WeChat path saves first like
                                            // this one.
                                            PreferenceManager.getInstance().setUserToken(result.getToken());
                                            clearUserAccount2();
                                            // The analytics sign-in uses the third id here. The QQ
                                            // and WeChat paths pass a provider name and the user
                                            // id instead.
                                            MobclickAgent.onProfileSignIn(user.getThirdId());
                                            AppManager2.getInstance().setCurrentUserName(user.getThirdId());
                                            // Same cache key that the QQ and WeChat paths write,
                                            // so later screens see one "me" record whichever way
                                            // the user logged in.
                                            cache.put("me", user);
                                            PreferenceManager.getInstance().setCurrentuserAccount(user.getMobile());
                                            PreferenceManager.getInstance().setCurrentuserUsrid(user.getId());
                                            PreferenceManager.getInstance().setUserNickName(user.getUsrName());
                                            PreferenceManager.getInstance().setCurrentuserAvatarid(user.getPhotoId());
                                            PreferenceManager.getInstance().setCurrentuserType(user.getUsrType());
                                            PreferenceManager.getInstance().setCurrentBirthday(user.getBirthDay());
                                            PreferenceManager.getInstance().setCurrentAddress(user.getRegion());
                                            // A user type of exactly "0" refreshes doctor info for
                                            // this user id; any other value removes the stored
                                            // doctor info. The same branch appears in all three
                                            // login paths.
                                            if (user.getUsrType().equals("0")) {
                                                SecondLoginActivity.refreshDoctorInfo(user.getId());
                                            } else {
                                                PreferenceManager.getInstance().removeMyDoctorInfo();
                                            }
                                            // This path gives the syncer the application context,
                                            // while the QQ and WeChat paths give it the activity.
                                            UserDataSyncer syncer = new UserDataSyncer(getApplicationContext(),
                                                    user.getId(), user.getUsrType());
                                            syncer.sync();

                                            // Sends the nickname to the chat server off the main
                                            // thread; the screen does not wait for it before
                                            // moving on.
                                            updateCurrentUserNick2(user.getUsrName());

                                            // Local contacts are deleted before syncContactData is
                                            // called below, so rows from an earlier account are
                                            // gone when that sync starts.
                                            new UserDao(FirstLoginOrRegisterActivity.this).deleteAllContact();

                                            AppManager2.getInstance().syncUserData();
                                            AppManager2.getInstance().syncContactData();
                                            EMGroupManager.getInstance().loadAllGroups();
                                            // Loads groups and conversations for the chat account
                                            // that has just logged in.
                                            EMChatManager.getInstance().loadAllConversations();

                                            PreferenceManager.getInstance().setUserNickName(user.getUsrName());
                                            // A typeFlag of "0" checks the address and birthday
                                            // just saved from the user. For example, an empty or
                                            // null region makes TextUtils.isEmpty true and opens
                                            // GeneralInfoActvity with isComplete true. With both
                                            // present, MainActivity opens with flag true. Any
                                            // other typeFlag opens RecommendCodeActivity with the
                                            // server's user id.
                                            if (result.getTypeFlag().equals("0")) {
                                                if (TextUtils.isEmpty(PreferenceManager.getInstance().getCurrentAddress()) ||
                                                        PreferenceManager.getInstance().getCurrentBirthday() == null) {
                                                    Intent intent = new Intent(FirstLoginOrRegisterActivity.this,
                                                            GeneralInfoActvity.class);
                                                    intent.putExtra("isComplete", true);
                                                    startActivity(intent);
                                                } else {
                                                    Intent intent = new Intent(FirstLoginOrRegisterActivity.this,
                                                            MainActivity.class);
                                                    intent.putExtra("flag", true);
                                                    startActivity(intent);
                                                }
                                            } else {
                                                Intent intent = new Intent(FirstLoginOrRegisterActivity.this,
                                                        RecommendCodeActivity.class);
                                                intent.putExtra("usrId", result.getUsrid());
                                                startActivity(intent);
                                            }
                                            // Finishing after starting the next screen removes
                                            // this one from the back stack, so back does not
                                            // return to the login form.
                                            finish();
                                        }

                                        @Override
                                        public void onProgress(int i, String s) {
                                        }

                                        @Override
                                        public void onError(int i, final String s) {
                                            // runOnUiThread moves the dismissal and toast onto the
                                            // main thread, and runs them at once if the callback
                                            // is already there.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!FirstLoginOrRegisterActivity.this.isFinishing() && progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                    }
                                                    Toast.makeText(FirstLoginOrRegisterActivity.this, getString(R.string.Login_failed) + s,
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }

                                    });

                        } else {

                            // The dialog is dismissed; error code "404" then sends the user to the
                            // referral code screen with the typed phone number, and any other
                            // failure shows the server message.
                            if (!FirstLoginOrRegisterActivity.this.isFinishing() && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (result.getErrorCode() != null && result.getErrorCode().equals("404")) {
                                Intent intent = new Intent(FirstLoginOrRegisterActivity.this, RecommendCodeActivity.class);
                                intent.putExtra("phone", phoneString);
                                startActivity(intent);
                            } else {
                                Toast.makeText(FirstLoginOrRegisterActivity.this, result.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
    }


    /**
     * Wraps the blocking updateCurrentUserNick call in an Observable run on an io thread, and
     * reads its boolean on the main thread. A false result is only logged, and no caller learns of
     * it.
     */
    private void updateCurrentUserNick2(final String nickName) {


        Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(EMChatManager.getInstance().updateCurrentUserNick(nickName));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean updatenick) {
                        if (!updatenick) {
                            Log.e("LoginActivity",
                                    "update current user nick fail");
                        }

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each clickable view wired in initViews lands here. An id with no case does nothing.
        switch (v.getId()) {

            case R.id.iv_weixin:

                // Any stored WeChat authorization is dropped first, so each tap starts a new
                // authorization and gets a fresh token.
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                weixin.removeAccount(true);
                authorize(weixin);
                break;
            case R.id.tv_xieyi:
                startActivity(new Intent(this, AgreeMentActivitiy.class));
                break;
            // Checks run in order: an empty number shows one toast, a number that PhoneValidator
            // rejects shows another, and only a valid number reaches sendSmsCode, which then
            // checks the captcha.
            case R.id.button_code:
                String phoneNum = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!PhoneValidator.isMobileNumber(phoneNum)) {
                    Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
                } else {
                    sendSmsCode(phoneNum);
                }
                break;
            case R.id.tv_loginbypwd:
                // Switches to the password login screen and leaves this screen open behind it.
                startActivity(new Intent(this, FirstLogin2Activity.class));
                break;
            case R.id.iv_imgcode:
                loadImageCode();
                break;

        }
    }

    //开始获取短信验证码倒计时
    private void startCountdown() {
        // The button is recolored and disabled so no second code can be requested during the
        // countdown.
        codeButton.setBackgroundColor(getResources().getColor(R.color.secondary));
        codeButton.setEnabled(false);
        // Counts down 120000 ms in 1000 ms ticks. The label uses integer division, so 45500 ms
        // left shows 45. onFinish restores the label, the color and the enabled state.
        new CountDownTimer(120000, 1000) {
            public void onTick(long millisUntilFinished) {
                codeButton.setText(millisUntilFinished / 1000 + "秒");
            }

            public void onFinish() {
                codeButton.setText("获取验证码");
                codeButton.setBackgroundColor(getResources().getColor(R.color.background_main));
                codeButton.setEnabled(true);

            }
        }.start();
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode(String phone) {
        // An empty captcha stops the request before any dialog appears. This call goes through
        // getYYBLSingeleton, while the captcha and login calls use getYyblLoginSingleTon. The
        // local dialog belongs only to this request.
        String imgCode = et_imgcode.getText().toString().trim();
        if (TextUtils.isEmpty(imgCode)) {
            Toast.makeText(this, "图形验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载");
        dialog.show();
        YouYibilingFactory.getYYBLSingeleton().
                getSmsCode(phone, imgCode, AppManager2.getInstance().getClientId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request the dialog closes and a new captcha is loaded, so
                        // the next attempt sends a fresh image code.
                        if (dialog.isShowing())
                            dialog.dismiss();
                        loadImageCode();
                        Toast.makeText(FirstLoginOrRegisterActivity.this, "出错啦，请稍后再试", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleSmsResult((SmsOrPayResult) o);
                    }

                    // The dialog closes on any result. Success starts the 120 second countdown.
                    // Failure loads a new captcha and shows the server's message, leaving the
                    // button usable.
                    private void handleSmsResult(SmsOrPayResult result) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                        if (result.isSuccess()) {
                            startCountdown();
                            Toast.makeText(FirstLoginOrRegisterActivity.this, "已发送验证码", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            loadImageCode();
                            Toast.makeText(FirstLoginOrRegisterActivity.this, result.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * 授权
     */
    private void authorize(Platform plat) {
        // A null platform returns quietly. Otherwise this activity becomes the listener, and
        // showUser(null) asks for the user's profile; its result comes back through onComplete,
        // onError or onCancel with ACTION_USER_INFOR.
        if (plat == null) {
            return;
        }

        plat.setPlatformActionListener(this);
        // 关闭SSO授权
        plat.SSOSetting(true);

        // 获取用户资料
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only the user-info action is forwarded. The platform name and result map are packed into
        // an Object array as message 4, and handleMessage unpacks them on the main thread.
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = new Object[]{platform.getName(), res};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // A user-info failure becomes message 3. The stack trace is printed for every action, not
        // only user info.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(3);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // A cancelled user-info request becomes message 2, which shows the cancel toast.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Messages 2 and 3 only show a toast. Message 4 carries the platform name and result map
        // built in onComplete. The method returns false whatever the message.
        switch (message.what) {

            case 2: {
                // 取消
                Toast.makeText(this, "授权取消", Toast.LENGTH_SHORT).show();
            }
            break;
            case 3: {
                // 错误
                Toast.makeText(this, "授权错误", Toast.LENGTH_SHORT).show();
            }
            break;
            case 4: {
                // 成功

                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("授权完成，正在处理...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                Object[] objs = (Object[]) message.obj;
                String platform = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                Platform pf = ShareSDK.getPlatform(platform);

                // The name kept in the platform's database picks the route: exactly "Wechat" goes
                // to loginWithWechat, and any other name goes to loginWithQq. On this screen,
                // authorize is only started from the WeChat icon.
                String name = pf.getDb().getPlatformNname();
                if (name.equals("Wechat")) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    loginWithWechat(pf);
                } else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    loginWithQq(pf);

                }
            }
            break;
        }
        return false;
    }

    /**
     * Only the platform token is sent; the other four arguments are null. onCompleted follows
     * onNext as soon as the chat login has merely started, so the dialog is usually closed during
     * the chat login itself.
     */
    private void loginWithQq(final Platform pf) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("处理中...");
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        YouYibilingFactory.getYyblLoginSingleTon().getQQLoginResult(pf.getDb().getToken(), null, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QQTencentLogin>() {
                    @Override
                    public void onCompleted() {
                        if (!FirstLoginOrRegisterActivity.this.isFinishing() && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!FirstLoginOrRegisterActivity.this.isFinishing() && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(FirstLoginOrRegisterActivity.this, "登录失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(QQTencentLogin qqTencentLogin) {
                        handleQqLogin(qqTencentLogin);
                    }

                    private void handleQqLogin(final QQTencentLogin qqTencentLogin) {
                        // On success the flow matches the phone path with a few differences: the
                        // mobile number is saved only when present, user and contact sync run only
                        // if a user id was stored, and MainActivity opens without the flag extra.
                        if (qqTencentLogin.isSuccess()) {

                            EMChatManager.getInstance().login(qqTencentLogin.getThirdId(), qqTencentLogin.getThirdPwd(),
                                    new EMCallBack() {
                                        @Override
                                        public void onSuccess() {
                                            clearUserAccount2();
                                            GenernalUser user = qqTencentLogin.getObj();
                                            MobclickAgent.onProfileSignIn("QQ", user.getId());
                                            AppManager2.getInstance().setCurrentUserName(user.getThirdId());
                                            if (user.getUsrType().equals("0")) {
                                                SecondLoginActivity.refreshDoctorInfo(user.getId());
                                            } else {
                                                PreferenceManager.getInstance().removeMyDoctorInfo();
                                            }
                                            if (user.getMobile() != null)
                                                PreferenceManager.getInstance().setCurrentuserAccount(user.getMobile());
                                            cache.put("me", user);
                                            PreferenceManager.getInstance().setUserToken(qqTencentLogin.getToken());
                                            PreferenceManager.getInstance().setCurrentuserUsrid(user.getId());
                                            PreferenceManager.getInstance().setUserNickName(user.getUsrName());
                                            PreferenceManager.getInstance().setCurrentuserAvatarid(user.getPhotoId());
                                            PreferenceManager.getInstance().setCurrentuserType(user.getUsrType());
                                            PreferenceManager.getInstance().setCurrentBirthday(user.getBirthDay());
                                            PreferenceManager.getInstance().setCurrentAddress(user.getRegion());

                                            UserDataSyncer syncer = new UserDataSyncer(FirstLoginOrRegisterActivity.this,
                                                    user.getId(), user.getUsrType());
                                            syncer.sync();

                                            updateCurrentUserNick2(user.getUsrName());

                                            new UserDao(FirstLoginOrRegisterActivity.this).deleteAllContact();

                                            // The user id was written a few lines earlier from
                                            // user.getId, so this check skips both syncs when that
                                            // id is null.
                                            if (PreferenceManager.getInstance().getCurrentuserUsrid() != null) {

                                                AppManager2.getInstance().syncUserData();
                                                AppManager2.getInstance().syncContactData();
                                            }


                                            EMGroupManager.getInstance().loadAllGroups();
                                            EMChatManager.getInstance().loadAllConversations();
                                            if (TextUtils.isEmpty(PreferenceManager.getInstance().getCurrentAddress()) ||
                                                    PreferenceManager.getInstance().getCurrentBirthday() == null) {
                                                Intent intent = new Intent(FirstLoginOrRegisterActivity.this,
                                                        GeneralInfoActvity.class);
                                                intent.putExtra("isComplete", true);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(FirstLoginOrRegisterActivity.this,
                                                        MainActivity.class);
                                                startActivity(intent);
                                            }
                                            finish();
                                        }

                                        @Override
                                        public void onProgress(int i, String s) {

                                        }

                                        @Override
                                        public void onError(int i, String s) {

                                        }
                                    });

                        } else {
                            // Error code "404" opens RecommendCodeActivity with type "qq" and the
                            // platform token, so the next screen can repeat the QQ login. Other
                            // failures only show the server message; the dialog then closes in
                            // onCompleted.
                            if (qqTencentLogin.getErrorCode() != null && qqTencentLogin.getErrorCode().equals("404")) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Intent intent = new Intent(FirstLoginOrRegisterActivity.this, RecommendCodeActivity.class);
                                intent.putExtra("type", "qq");
                                intent.putExtra("token", pf.getDb().getToken());
                                startActivity(intent);
                            } else {
                                Toast.makeText(FirstLoginOrRegisterActivity.this, qqTencentLogin.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * The access token and the openid value are read from the platform's stored data and sent with
     * four null arguments. They are also held in final locals, so the 404 branch can pass them on.
     */
    private void loginWithWechat(Platform pf) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("登录中...");
        dialog.show();
        final String access_token = pf.getDb().getToken();
        final String openId = pf.getDb().get("openid");
        pf.getDb().getUserId();
        YouYibilingFactory.getYyblLoginSingleTon()
                .getWeChatLoginResult(access_token, openId, null, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WechatLogin>() {
                    @Override
                    public void onCompleted() {
                        if (!FirstLoginOrRegisterActivity.this.isFinishing() && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!FirstLoginOrRegisterActivity.this.isFinishing() && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(FirstLoginOrRegisterActivity.this, "登录失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(WechatLogin resultDTO) {
                        handleWechatLogin(resultDTO);

                    }

                    private void handleWechatLogin(final WechatLogin resultDTO) {
                        // A success follows the same order as the QQ path, except that the token
                        // is saved before clearUserAccount2. A chat login failure shows the
                        // failure text and leaves the user on this screen.
                        if (resultDTO.isSuccess()) {
                            EMChatManager.getInstance().login(resultDTO.getThirdId(), resultDTO.getThirdPwd(),
                                    new EMCallBack() {
                                        @Override
                                        public void onSuccess() {
                                            PreferenceManager.getInstance().setUserToken(resultDTO.getToken());
                                            clearUserAccount2();
                                            GenernalUser user = resultDTO.getObj();
                                            MobclickAgent.onProfileSignIn("WeChat", user.getId());
                                            AppManager2.getInstance().setCurrentUserName(user.getThirdId());
                                            if (user.getMobile() != null)
                                                PreferenceManager.getInstance().setCurrentuserAccount(user.getMobile());
                                            if (user.getUsrType().equals("0")) {
                                                SecondLoginActivity.refreshDoctorInfo(user.getId());
                                            } else {
                                                PreferenceManager.getInstance().removeMyDoctorInfo();
                                            }
                                            cache.put("me", user);
                                            PreferenceManager.getInstance().setCurrentuserUsrid(user.getId());
                                            PreferenceManager.getInstance().setUserNickName(user.getUsrName());
                                            PreferenceManager.getInstance().setCurrentuserAvatarid(user.getPhotoId());
                                            PreferenceManager.getInstance().setCurrentuserType(user.getUsrType());
                                            PreferenceManager.getInstance().setCurrentBirthday(user.getBirthDay());
                                            PreferenceManager.getInstance().setCurrentAddress(user.getRegion());
                                            UserDataSyncer syncer = new UserDataSyncer(FirstLoginOrRegisterActivity.this,
                                                    user.getId(), user.getUsrType());
                                            syncer.sync();

                                            updateCurrentUserNick2(user.getUsrName());

                                            new UserDao(FirstLoginOrRegisterActivity.this).deleteAllContact();

                                            if (PreferenceManager.getInstance().getCurrentuserUsrid() != null) {

                                                AppManager2.getInstance().syncUserData();
                                                AppManager2.getInstance().syncContactData();
                                            }


                                            EMGroupManager.getInstance().loadAllGroups();
                                            EMChatManager.getInstance().loadAllConversations();
                                            if (TextUtils.isEmpty(PreferenceManager.getInstance().getCurrentAddress()) ||
                                                    PreferenceManager.getInstance().getCurrentBirthday() == null) {
                                                Intent intent = new Intent(FirstLoginOrRegisterActivity.this,
                                                        GeneralInfoActvity.class);
                                                intent.putExtra("isComplete", true);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(FirstLoginOrRegisterActivity.this,
                                                        MainActivity.class);
                                                startActivity(intent);
                                            }
                                            finish();
                                        }

                                        @Override
                                        public void onProgress(int i, String s) {

                                        }

                                        @Override
                                        public void onError(int i, final String s) {
                                            // The toast is posted to the main thread; the dialog
                                            // is closed by onCompleted.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(FirstLoginOrRegisterActivity.this, getString(R.string.Login_failed) + s,
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    });
                        } else {
                            // Error code "404" opens RecommendCodeActivity with type "wechat" plus
                            // the token and openid. Any other failure shows the server's message.
                            if (resultDTO.getErrorCode() != null && resultDTO.getErrorCode().equals("404")) {
                                if (!FirstLoginOrRegisterActivity.this.isFinishing() && dialog.isShowing())
                                    dialog.dismiss();
                                Intent intent = new Intent(FirstLoginOrRegisterActivity.this, RecommendCodeActivity.class);
                                intent.putExtra("type", "wechat");
                                intent.putExtra("token", access_token);
                                intent.putExtra("openid", openId);
                                startActivity(intent);
                            } else {
                                Toast.makeText(FirstLoginOrRegisterActivity.this, resultDTO.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
    }

    /**
     * Each login path calls this once its chat login succeeds, before writing the new user's id,
     * profile and cache entry.
     */
    private void clearUserAccount2() {
        PreferenceManager.getInstance().clearUserAccount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
