/*
 * Runs a login screen that uses an SMS code, for a phone number passed in the launching intent.
 * Setup binds the views, loads a captcha image and wires the click handlers. The send-code button
 * needs a non-empty captcha. When the send succeeds, the button locks for two minutes; when it
 * fails, a fresh captcha is loaded. Login sends the phone number and SMS code, and on success a
 * background thread fetches the user profile, signs in to the chat service, and stores the profile
 * in the cache and preferences before opening the main screen. One progress dialog is created per
 * login attempt and passed along each path so every outcome can dismiss it.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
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
import cn.weltanor.YouYibiling.session.UserDataSyncer;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.LoginResult;
import cn.weltanor.base.yybl.domain.SmsOrPayResult;
import cn.weltanor.base.yybl.utils.ACache;
import cn.weltanor.base.yybl.utils.MyUtils;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.bumptech.glide.Glide;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.YouYibilingConstant;
import com.easemob.easeui.base.MBaseActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The layout for this screen comes from the annotation's contentViewId, not from a call in this
 * class.
 */
@ActivityFragmentInject(
        contentViewId = R.layout.activity_msgrecheck
)
public class YZMCheckActvity extends MBaseActivity {
    /**
     * Holds the SMS code field, which the login handler reads and trims.
     */
    private EditText yzmEdit;
    private Button nextButton;
    /**
     * Holds the send-code button; startCountdown disables it and its timer enables it again.
     */
    Button getYzmButton;
    /**
     * Holds the last trimmed SMS code, overwritten on every login tap.
     */
    private String yzmCode;
    Intent intent;
    @Bind(R.id.et_imgcode)
    EditText et_imgcode;
    @Bind(R.id.iv_imgcode)
    ImageView iv_imgcode;
    /**
     * Holds the value of the "tel" extra. It is sent with both the SMS request and the login
     * request, and it is null if the intent lacks that extra.
     */
    String phoneNum;
    /**
     * Set to true by the login handler; both chat-login callbacks act only while it is true.
     */
    boolean loggingIn;
    /**
     * Assigned after initViews; it is first read only inside the chat-login success callback,
     * which stores the parsed profile under "me".
     */
    ACache cache;

    @Override
    protected void initView() {
        // Binding must come first, because initViews attaches a listener to iv_imgcode and the
        // captcha callback draws into it.
        ButterKnife.bind(this);
        initViews();
        cache = ACache.get(this);
    }

    /**
     * Disables the send button and recolours it, then counts down from 120 s in 1 s ticks. Each
     * tick shows the whole seconds left by integer division, so 59,400 ms left shows "59秒". When
     * the timer finishes, the button is re-enabled with retry text and its original colours.
     */
    private void startCountdown() {
        this.getYzmButton.setEnabled(false);
        this.getYzmButton.setBackgroundColor(this.getResources().getColor(R.color.color_white));
        this.getYzmButton.setTextColor(this.getResources().getColor(R.color.black_deep));
        CountDownTimer cdt = new CountDownTimer(120000L, 1000L) {
            public void onTick(long millisUntilFinished) {
                YZMCheckActvity.this.getYzmButton.setText(millisUntilFinished / 1000L + "秒");
            }

            public void onFinish() {
                YZMCheckActvity.this.getYzmButton.setEnabled(true);
                YZMCheckActvity.this.getYzmButton.setText("重新获取");
                YZMCheckActvity.this.getYzmButton.setBackgroundColor(YZMCheckActvity.this.getResources().getColor(R.color.main_color));
                YZMCheckActvity.this.getYzmButton.setTextColor(YZMCheckActvity.this.getResources().getColor(R.color.color_white));
            }
        };
        cdt.start();
    }

    private void setListeners() {
        this.getYzmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A blank captcha only shows a toast and sends no request.
                String imgCode = YZMCheckActvity.this.et_imgcode.getText().toString().trim();
                if (TextUtils.isEmpty(imgCode)) {
                    Toast.makeText(YZMCheckActvity.this, "图形验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Sends the phone number, the captcha text and the client id on the IO
                    // scheduler, and delivers the result on the main thread so the toasts and
                    // button changes can run directly.
                    YouYibilingFactory.getYYBLSingeleton().getSmsCode(YZMCheckActvity.this.phoneNum, imgCode, AppManager2.getInstance().getClientId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SmsOrPayResult>() {
                        public void onCompleted() {
                        }

                        public void onError(Throwable e) {
                            // On a network error, a new captcha image is loaded before the failure
                            // toast is shown.
                            YZMCheckActvity.this.loadImgCode();
                            Toast.makeText(YZMCheckActvity.this, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        public void onNext(SmsOrPayResult smsOrPayResult) {
                            // Only a successful result starts the countdown; otherwise the
                            // server's message is shown and the captcha is reloaded.
                            if (smsOrPayResult.isSuccess()) {
                                Toast.makeText(YZMCheckActvity.this, "短信已发送成功请等待接收", Toast.LENGTH_SHORT).show();
                                YZMCheckActvity.this.startCountdown();
                            } else {
                                YZMCheckActvity.this.loadImgCode();
                                Toast.makeText(YZMCheckActvity.this, smsOrPayResult.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }
            }
        });
        // Tapping the captcha image requests a new one.
        this.iv_imgcode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                YZMCheckActvity.this.loadImgCode();
            }
        });
    }

    /**
     * Shows the phone number from the intent, finds the buttons and code field, attaches the
     * listeners, then fetches the first captcha. The listeners need getYzmButton, so they are
     * attached only after it is found.
     */
    private void initViews() {
        TextView phoneNumText = (TextView) this.findViewById(R.id.msgrc_phonenum);
        this.yzmEdit = (EditText) this.findViewById(R.id.et_yzm);
        this.intent = this.getIntent();
        this.phoneNum = this.intent.getStringExtra("tel");
        phoneNumText.setText(this.phoneNum);
        this.nextButton = (Button) this.findViewById(R.id.msgrc_bt_next);
        this.getYzmButton = (Button) this.findViewById(R.id.btn_getyzm);
        this.setListeners();
        loadImgCode();
    }

    /**
     * Requests the captcha image for the current client id. The whole response stream is read into
     * a byte array, which Glide then draws into iv_imgcode. dontAnimate swaps the image with no
     * transition. A failed request is ignored, so the previous image stays in place.
     */
    private void loadImgCode() {
        YouYibilingFactory.getYyblLoginSingleTon().getImgCode(AppManager2.getInstance().getClientId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        InputStream inputStream = responseBody.byteStream();
                        try {
                            // If reading the stream throws, the exception is only printed and the
                            // image is not changed.
                            byte[] data = MyUtils.input2byte(inputStream);
                            Glide.with(YZMCheckActvity.this).load(data).dontAnimate().into(iv_imgcode);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    //验证码登陆
    public void onclick(View view) {
        // Reads the SMS code and marks a login as in progress. The dialog is shown before the
        // empty check, so the empty branch must dismiss it too.
        this.yzmCode = this.yzmEdit.getText().toString().trim();
        loggingIn = true;
        final ProgressDialog dialog = new ProgressDialog(this);
        String stri = getString(R.string.Is_landing);
        dialog.setMessage(stri);
        dialog.show();
        if (!TextUtils.isEmpty(this.yzmCode)) {
            // Sends the phone number and SMS code on the IO scheduler and observes the result on
            // the main thread.
            YouYibilingFactory.getYYBLSingeleton().smsLoginResult(this.phoneNum, this.yzmCode).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Observer<LoginResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A transport error dismisses the dialog and shows the generic
                            // login-failure text.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Toast.makeText(YZMCheckActvity.this, YZMCheckActvity.this.getString(R.string.Login_failed), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(final LoginResult loginResult) {
                            // Proceeding requires a success flag and both chat credentials to be
                            // non-null. Any other result shows the server's message instead.
                            if (loginResult.getSuccess() && loginResult.getThirdId() != null && loginResult.getThirdPwd() != null) {
                                // Runs on a new thread because loginAndSaveUser obtains the
                                // profile response directly from GetUsrInfo and declares
                                // IOException.
                                new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            loginAndSaveUser(loginResult, dialog);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            // Moves back to the UI thread before touching the
                                            // dialog or showing a toast.
                                            YZMCheckActvity.this.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                    Toast.makeText(YZMCheckActvity.this, YZMCheckActvity.this.getString(R.string.Login_failed), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            } else {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(YZMCheckActvity.this, loginResult.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The Snackbar is anchored to the view that was clicked.
            Snackbar.make(view, "验证码不能为空", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from the worker thread. It parses the profile JSON into a GenernalUser with Gson,
     * then signs in to the chat service with the third-party id and password from the login
     * result. The parsed user and the dialog are captured by the callbacks, which finish the rest
     * of the work.
     */
    private void loginAndSaveUser(final LoginResult loginResult, final ProgressDialog dialog) throws IOException {
        String response = YouYibilingConstant.GetUsrInfo(loginResult.getUsrid());
        final Gson gson = new Gson();
        final GenernalUser user = gson.fromJson(response, GenernalUser.class);
        EMChatManager.getInstance().login(loginResult.getThirdId(), loginResult.getThirdPwd(), new EMCallBack() {

            // Dismisses the dialog first. Then, if a login is in progress, it resets the stored
            // account, records the chat user name, loads groups and conversations, and caches the
            // profile. It also writes the profile fields and token to preferences, starts a data
            // sync, clears local contacts, refreshes doctor info, and finally opens MainActivity.
            public void onSuccess() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (YZMCheckActvity.this.loggingIn) {
                    PreferenceManager.getInstance().clearUserAccount();
                    AppManager2.getInstance().setCurrentUserName(loginResult.getThirdId());
                    AppManager2.getInstance().refreshUserState();
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    cache.put("me", user);
                    PreferenceManager.getInstance().setCurrentuserAccount(user.getMobile());
                    PreferenceManager.getInstance().setCurrentuserUsrid(user.getId());
                    PreferenceManager.getInstance().setUserNickName(user.getUsrName());
                    PreferenceManager.getInstance().setCurrentuserAvatarid(user.getPhotoId());
                    PreferenceManager.getInstance().setCurrentuserType(user.getUsrType());
                    PreferenceManager.getInstance().setUserToken(loginResult.getToken());
                    PreferenceManager.getInstance().setCurrentBirthday(user.getBirthDay());
                    PreferenceManager.getInstance().setCurrentAddress(user.getRegion());
                    // The sync is keyed by the profile's id and user type.
                    new UserDataSyncer(YZMCheckActvity.this, user.getId(), user.getUsrType()).sync();
                    if (!EMChatManager.getInstance().updateCurrentUserNick(user.getUsrName())) {
                        Log.e("LoginActivity", "update current user nick fail");
                    }
                    UserDao userDao = new UserDao(YZMCheckActvity.this);
                    // Removes every locally stored contact before the new account's data is used.
                    userDao.deleteAllContact();

                    // The user id read here is the one written just above from the parsed profile,
                    // so this branch is skipped when that profile had no id.
                    if (PreferenceManager.getInstance().getCurrentuserUsrid() != null) {
                        AppManager2.getInstance().loadUserData();
                        AppManager2.getInstance().refreshUserState();
                    }
                    // The type is read from the login result's object, not from the parsed
                    // profile. Type "0" refreshes doctor info by that object's id; any other type
                    // stores an empty DoctorInfo.
                    if (loginResult.getObj().getUsrType().equals("0")) {
                        SecondLoginActivity.refreshDoctorInfo(loginResult.getObj().getId());
                    } else {
                        DoctorInfo info = new DoctorInfo();
                        PreferenceManager.getInstance().refreshMyDoctorInfo(info);
                    }
                    Intent intent2 = new Intent(YZMCheckActvity.this, MainActivity.class);
                    YZMCheckActvity.this.startActivity(intent2);
                    // Finishing this screen means Back from the main screen does not return to it.
                    finish();
                }
            }

            // Posts to the UI thread, then dismisses the dialog and shows the failure text
            // followed by the chat service's error message.
            public void onError(int i,final String s) {
                if (YZMCheckActvity.this.loggingIn) {
                    YZMCheckActvity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(YZMCheckActvity.this, YZMCheckActvity.this.getString(R.string.Login_failed) + s, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            // Progress updates from the chat login are ignored.
            public void onProgress(int i, String s) {
            }
        });
    }
}
