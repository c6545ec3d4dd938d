/*
 * Lets a user who is signing up choose the patient role (stored as "1") or the doctor role (stored
 * as "0"). The choice is saved to PreferenceManager before anything else happens. When the "type"
 * extra is "wechat" or "qq", the matching token, referral code and, for WeChat only, openid are
 * passed on to ActvityWechatQQRegister. Otherwise the phone number is registered through an Rx
 * call on the io scheduler, the user is logged into chat through AppManager2, and
 * GeneralInfoActvity opens with first-login flags. A progress dialog that cannot be dismissed by
 * the user covers the request until it fails or succeeds.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.base.AppManager;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.LoginResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.EMValueCallBack;
import com.easemob.easeui.base.MBaseActivity;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ActivityFragmentInject(contentViewId = R.layout.activity_chooseusertype)
public class ChooseUserTypeActivity extends MBaseActivity implements View.OnClickListener {


    private ImageView userView;
    private ImageView doctorView;
    /**
     * Holds the "type" extra. Only "wechat" and "qq" are matched, and null or any other value is
     * handled as phone-number registration.
     */
    private String userType;
    private String userId;
    private String referralCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseusertype);
        doctorView = (ImageView) findViewById(R.id.iv_doctor);
        userView = (ImageView) findViewById(R.id.iv_user);
        userView.setOnClickListener(this);
        doctorView.setOnClickListener(this);
        userType = getIntent().getStringExtra("type");
        Intent intent = getIntent();
        userId = intent.getStringExtra("usrId");
        referralCode = intent.getStringExtra("refeCode");
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user:
                // The role is stored before branching, so it stays set even if phone registration
                // fails later.
                PreferenceManager.getInstance().setCurrentuserType("1");
                // WeChat also forwards "openid"; the qq branch below passes only the token and the
                // referral code.
                if (userType != null && userType.equals("wechat")) {
                    Intent intent = new Intent(ChooseUserTypeActivity.this, ActvityWechatQQRegister.class);
                    intent.putExtra("userType", "1");
                    intent.putExtra("type", userType);
                    intent.putExtra("token", getIntent().getStringExtra("token"));
                    intent.putExtra("openid", getIntent().getStringExtra("openid"));
                    intent.putExtra("refeCode", getIntent().getStringExtra("refeCode"));
                    startActivity(intent);
                    // finish() takes this screen off the back stack, so pressing back on the next
                    // screen does not return here.
                    finish();
                } else if (userType != null && userType.equals("qq")) {
                    Intent intent = new Intent(ChooseUserTypeActivity.this, ActvityWechatQQRegister.class);
                    intent.putExtra("userType", "1");
                    intent.putExtra("type", userType);
                    intent.putExtra("token", getIntent().getStringExtra("token"));
                    intent.putExtra("refeCode", getIntent().getStringExtra("refeCode"));
                    startActivity(intent);
                    finish();
                } else {
                    // The phone number and referral code are read again from the launching Intent,
                    // not from the fields set in onCreate.
                    String phone = getIntent().getStringExtra("phone");
                    String refeCode = getIntent().getStringExtra("refeCode");
                    registerPhone(phone, refeCode, "1");
                }
                break;
            case R.id.iv_doctor:
                // Mirrors the patient branch, with role "0" in place of "1".
                PreferenceManager.getInstance().setCurrentuserType("0");
                if (userType != null && userType.equals("wechat")) {
                    Intent intent1 = new Intent(ChooseUserTypeActivity.this, ActvityWechatQQRegister.class);
                    intent1.putExtra("userType", "0");
                    intent1.putExtra("type", userType);
                    intent1.putExtra("token", getIntent().getStringExtra("token"));
                    intent1.putExtra("openid", getIntent().getStringExtra("openid"));
                    intent1.putExtra("refeCode", getIntent().getStringExtra("refeCode"));
                    startActivity(intent1);
                    finish();
                } else if (userType != null && userType.equals("qq")) {
                    Intent intent1 = new Intent(ChooseUserTypeActivity.this, ActvityWechatQQRegister.class);
                    intent1.putExtra("userType", "0");
                    intent1.putExtra("type", userType);
                    intent1.putExtra("token", getIntent().getStringExtra("token"));
                    intent1.putExtra("refeCode", getIntent().getStringExtra("refeCode"));
                    startActivity(intent1);
                    finish();
                } else {
                    String phone = getIntent().getStringExtra("phone");
                    String refeCode = getIntent().getStringExtra("refeCode");
                    registerPhone(phone, refeCode, "0");
                }
                break;
            default:
                break;
        }
    }

    /**
     * roleType is the same "0" or "1" value that was just written to PreferenceManager. The dialog
     * shown here is dismissed only on a failure path or just before navigating.
     */
    private void registerPhone(final String phone, String referralCode, String roleType) {

        final ProgressDialog progressDialog = new ProgressDialog(ChooseUserTypeActivity.this);
        progressDialog.setMessage("正在加载...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        // Touches outside the dialog are ignored, and this listener consumes the back-key press,
        // so the user cannot close the dialog while the request is running.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {

                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        // The request runs on the io scheduler and its results are delivered on the main thread,
        // so the callbacks can update the dialog, show toasts and start activities.
        YouYibilingFactory.getYYBLSingeleton().appPhoneRegiter(phone, referralCode, roleType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or stream error only closes the dialog; no message is shown,
                        // and the user stays on this screen to try again.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleLoginResult((LoginResult) o);
                    }

                    public void handleLoginResult(LoginResult loginResult) {

                        // Registration success leads into the chat login, and the dialog stays up
                        // until that callback fires. A server-side failure shows the server's own
                        // message.
                        if (loginResult.getSuccess()) {

                            //处理环信登录
                            AppManager2.getInstance().login(ChooseUserTypeActivity.this, loginResult, new EMValueCallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    navigateToGeneralInfo((GenernalUser) o);
                                }

                                public void navigateToGeneralInfo(GenernalUser genernalUser) {

                                    progressDialog.dismiss();
                                    Intent intent = new Intent(ChooseUserTypeActivity.this, GeneralInfoActvity.class);
                                    // These extras tell GeneralInfoActvity that this is the first
                                    // login and that the profile is considered complete.
                                    intent.putExtra("isComplete", true);
                                    intent.putExtra("firstLogin", "1");
                                    startActivity(intent);
                                    finish();
                                    // Also asks AppManager to finish RecommendCodeActivity, so the
                                    // earlier screen of the sign-up flow is closed as well.
                                    AppManager.getAppManager().finishActivity(RecommendCodeActivity.class);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    progressDialog.dismiss();
                                    // A chat-login failure shows a generic retry message even
                                    // though registration itself already succeeded.
                                    Toast.makeText(ChooseUserTypeActivity.this, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(ChooseUserTypeActivity.this, loginResult.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
