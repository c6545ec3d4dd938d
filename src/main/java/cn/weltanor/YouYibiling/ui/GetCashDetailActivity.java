/*
 * Shows a withdrawal taken from the Intent (card number, card id, amount) and asks the server to
 * text a code to the current user as soon as the screen opens. A successful code request starts a
 * two-minute countdown, and when it ends the code area offers a resend. Ok passes the typed code
 * to submitCash, which calls getCash on an IO thread under a progress dialog. It then opens
 * GetCashResultActivity with result and message extras and finishes; on success it also posts a
 * RatedFlag event carrying the amount.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.RatedFlag;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.GetCashResult;
import cn.weltanor.base.yybl.domain.SmsOrPayResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import de.greenrobot.event.EventBus;

@ActivityFragmentInject(contentViewId = R.layout.activity_get_cash_detail)
public class GetCashDetailActivity extends MBaseActivity {

    @Bind(R.id.et_code)
    EditText et_code;
    @Bind(R.id.tv_ali_account)
    TextView tv_ali_account;
    @Bind(R.id.tv_money)
    TextView tv_money;
    @Bind(R.id.tv_time)
    TextView tv_time;
    @Bind(R.id.tv_geCode)
    TextView tv_geCode;
    @Bind(R.id.tv_phone)
    TextView tv_phone;
    @Bind(R.id.bt_ok)
    Button bt_ok;
    /**
     * Filled from Intent extras in onCreate; bankCardId and cashMoney are sent unchanged to
     * getCash, and aliAccount is only displayed.
     */
    private String aliAccount;
    private String cashMoney;
    private String userAccount;
    private String bankCardId;
    /**
     * Assigned from preferences only after requestSmsCode has started, so it is still null during
     * that first call; submitCash reads this field.
     */
    private String userId;
    @Bind(R.id.ll_geCode)
    LinearLayout ll_geCode;
    /**
     * tv_geCode's text doubles as state: codeHint while a countdown runs, resendText once it ends,
     * and ll_geCode compares against resendText to decide whether another code may be requested.
     */
    private String codeHint = "验证码：";
    private String resendText = "重新获取";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash_detail);
        ButterKnife.bind(this);
        aliAccount = getIntent().getStringExtra("cardNo");
        bankCardId = getIntent().getStringExtra("cardId");
        cashMoney = getIntent().getStringExtra("money");
        tv_money.setText("￥" + cashMoney);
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
        // 120000 ms in total with a tick every 1000 ms.
        CountDownTimer timer = new CountDownTimer(120000,1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 119500 ms left shows 119 seconds.
                tv_time.setText("接收短信大约需要" + millisUntilFinished/1000 + "秒");
            }

            @Override
            public void onFinish() {
                // No tick is delivered at zero, so the 0 is written here; restoring main_color and
                // resendText is what lets ll_geCode request a new code.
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
        // Only emptiness of the trimmed input is checked here; whether the code is right is
        // decided by the getCash response.
        if (!TextUtils.isEmpty(et_code.getText().toString().trim())){
            //发起提现请求
            submitCash(et_code.getText().toString().trim());
        } else {
            Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
        }
    }
    @OnClick(R.id.ll_geCode)
    public void ll_geCode() {
        //重新获取验证码
        if (tv_geCode.getText().toString().trim().equals(resendText)){
            // Reached only after a countdown has finished and set the label to resendText; during
            // the countdown the label is codeHint and the tap falls to the toast below.
            requestSmsCode();
        } else {
            Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送验证码
     */
    public void requestSmsCode() {
        // Reads the id from preferences instead of the userId field because onCreate calls this
        // method before assigning userId.
        String userid = PreferenceManager.getInstance().getCurrentuserUsrid();
        // The request runs on an IO thread and its callbacks on the main thread, which the toasts
        // and view changes below need.
        YouYibilingFactory.getYYBLSingeleton().getSmsCodeByUserId(userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SmsOrPayResult>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request leaves the label as it was, so if it read resendText
                        // the user can tap again.
                        Toast.makeText(GetCashDetailActivity.this,
                                "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(SmsOrPayResult smsOrPayResult) {
                        handleSmsResult(smsOrPayResult);
                    }

                    // 网络请求后对数据进行解析处理
                    public void handleSmsResult(SmsOrPayResult smsOrPayResult) {
                        // Success starts a new countdown and switches the area to white with
                        // codeHint, blocking resends until the timer ends; failure shows the
                        // server message and changes nothing.
                        if (smsOrPayResult.isSuccess()) {
                            Toast.makeText(GetCashDetailActivity.this,
                                    "短信已发送成功请等待接收", Toast.LENGTH_SHORT).show();
                            //验证码框样式变化、开始计时
                            startCountdown();
                            ll_geCode.setBackgroundColor(getResources().getColor(R.color.color_white));
                            tv_geCode.setText(codeHint);
                            tv_geCode.setTextColor(getResources().getColor(R.color.gray_normal));
                        } else {
                            Toast.makeText(GetCashDetailActivity.this,
                                    smsOrPayResult.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 提交提现申请，完成后跳转到结果界面
     */
    public void submitCash(String sms) {
        // The dialog is dismissed in onError and in handleCashResult; onCompleted leaves it alone.
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setMessage("加载中...");
        dialog.show();
        //请求接口
        YouYibilingFactory.getYYBLSingeleton().getCash(userId,bankCardId, cashMoney, sms)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetCashResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(GetCashDetailActivity.this,
                                "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNext(GetCashResult cashResult) {
                        handleCashResult(cashResult);
                    }

                    // 网络请求后对数据进行解析处理
                    public void handleCashResult(GetCashResult cashResult) {
                        dialog.dismiss();
                        Intent intent = new Intent
                                (GetCashDetailActivity.this,
                                        GetCashResultActivity.class);
                        if (cashResult.getSuccess()) {
                            intent.putExtra("result","success");
                            intent.putExtra("message", "申请提现成功，请耐心等待！");
                            startActivity(intent);
                            // Float.valueOf parses cashMoney, e.g. "100.00" becomes 100.0f;
                            // non-numeric text throws NumberFormatException here, after the result
                            // screen has already been started.
                            EventBus.getDefault().post(new RatedFlag(Float.valueOf(cashMoney),true));
                            finish();
                        } else {
                            // A null or empty error is replaced by a generic failure text in
                            // GetCashResultActivity.
                            intent.putExtra("result","failure");
                            intent.putExtra("message", cashResult.getError());
                            startActivity(intent);
                            // finish runs in both branches, so leaving the result screen does not
                            // come back to this form.
                            finish();
                        }
                    }
                });
    }
}
