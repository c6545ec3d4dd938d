/*
 * Shows the account passed in the "account" extra and the user's phone number, and requests an SMS
 * code for the current user as soon as the screen opens. A successful request starts a two-minute
 * countdown that greys out the code area. When the countdown ends the area shows resendText, and
 * ll_geCode only sends a new request while that text is shown.
 */
package cn.weltanor.YouYibiling.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.SmsOrPayResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ActivityFragmentInject(contentViewId = R.layout.activity_get_code)
public class GetCodeAliAccountActivity extends MBaseActivity {

    @Bind(R.id.et_code)
    EditText et_code;
    @Bind(R.id.tv_ali_account)
    TextView tv_ali_account;
    @Bind(R.id.tv_time)
    TextView tv_time;
    @Bind(R.id.tv_geCode)
    TextView tv_geCode;
    @Bind(R.id.tv_phone)
    TextView tv_phone;
    @Bind(R.id.bt_ok)
    Button bt_ok;
    @Bind(R.id.ll_geCode)
    LinearLayout ll_geCode;
    private String aliAccount;
    private String userAccount;
    private String userId;
    /**
     * tv_geCode's text serves as state: codeHint during a countdown, resendText after it, and
     * ll_geCode compares against resendText.
     */
    private String codeHint = "验证码：";
    private String resendText = "重新获取";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_code);
        ButterKnife.bind(this);
        // Only the "account" extra is read; it is displayed and not sent anywhere.
        aliAccount = getIntent().getStringExtra("account");
        tv_ali_account.setText(aliAccount);
        userAccount = PreferenceManager.getInstance().getCurrentuserAccount();
        tv_phone.setText(userAccount);
        //发送验证码
        requestSmsCode();
        //获得userid
        userId = PreferenceManager.getInstance().getCurrentuserUsrid();
    }

    @Override
    protected void initView() {
    }

    /**
     * 开始计时2分钟
     */
    private void startCountdown() {
        // 120000 ms total, ticking every 1000 ms; each tick shows the remaining whole seconds,
        // truncated by integer division.
        CountDownTimer timer = new CountDownTimer(120000,1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_time.setText("接收短信大约需要" + millisUntilFinished/1000 + "秒");
            }

            @Override
            public void onFinish() {
                // No tick arrives at zero, so 0 is written here; setting main_color and resendText
                // is what makes the next tap on the code area resend.
                tv_time.setText("接收短信大约需要0秒");
                ll_geCode.setBackgroundColor(getResources().getColor(R.color.main_color));
                tv_geCode.setText(resendText);
                tv_geCode.setTextColor(getResources().getColor(R.color.color_white));
            }
        };
        timer.start();
    }
    @OnClick(R.id.bt_ok)
    public void Ok() {
    }
    @OnClick(R.id.ll_geCode)
    public void ll_geCode() {
        //重新获取验证码
        if (tv_geCode.getText().toString().trim().equals(resendText)){
            // Only possible once the countdown has finished; while it runs the label reads
            // codeHint and the tap shows the toast below instead.
            requestSmsCode();
        } else {
            Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送验证码
     */
    public void requestSmsCode() {
        // Reads the id from preferences because onCreate calls this method before userId is
        // assigned.
        String userid = PreferenceManager.getInstance().getCurrentuserUsrid();
        YouYibilingFactory.getYYBLSingeleton().getSmsCodeByUserId(userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SmsOrPayResult>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(GetCodeAliAccountActivity.this,
                                "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(SmsOrPayResult smsOrPayResult) {
                        handleSmsResult(smsOrPayResult);
                    }

                    // 网络请求后对数据进行解析处理
                    public void handleSmsResult(SmsOrPayResult smsOrPayResult) {
                        // Success starts a new countdown and switches the area to white with
                        // codeHint; failure shows the server message and keeps the current label,
                        // so a resend stays possible.
                        if (smsOrPayResult.isSuccess()) {
                            Toast.makeText(GetCodeAliAccountActivity.this,
                                    "短信已发送成功请等待接收", Toast.LENGTH_SHORT).show();
                            //验证码框样式变化、开始计时
                            startCountdown();
                            ll_geCode.setBackgroundColor(getResources().getColor(R.color.color_white));
                            tv_geCode.setText(codeHint);
                            tv_geCode.setTextColor(getResources().getColor(R.color.gray_normal));
                        } else {
                            Toast.makeText(GetCodeAliAccountActivity.this,
                                    smsOrPayResult.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
