/*
 * Verifies a text-message code before removing a linked account, then goes back. It shows the card
 * number from the intent and the stored phone number, and asks the server to text a code to the
 * current user. It then sends the entered code, the user id and the card id to delete the card.
 * Each successful code request starts a two-minute countdown and greys out the get-code row; when
 * the countdown ends, the row's label becomes resendText, which ll_geCode checks before allowing
 * another request. A successful delete posts two EventBus events and closes the screen.
 */
package cn.weltanor.YouYibiling.ui;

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
import cn.weltanor.YouYibiling.event.CardSelectEvent;
import cn.weltanor.YouYibiling.event.LabelledFlag;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.AddCardResult;
import cn.weltanor.base.yybl.domain.SmsOrPayResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;

import de.greenrobot.event.EventBus;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 获取验证码页面
 * 验证成功后删除支付宝账号并返回上一级页面
 */
@ActivityFragmentInject(
        contentViewId = R.layout.activity_get_code_del_card
)
public class GetCodeDeleteCardActivity extends MBaseActivity {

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
    /**
     * Set in onCreate from the intent extras cardNo and cardId; each is null if the caller did not
     * put that extra.
     */
    private String cardNo;
    /**
     * The get-code row's label also holds its state. It shows codeLabel while a countdown runs and
     * resendText once the countdown ends, and ll_geCode compares against resendText to decide
     * whether a new code may be requested.
     */
    private String codeLabel="验证码：";
    private String resendText="重新获取";
    private String account;//手机号
    private String userId;
    private String cardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_code_del_card);
        ButterKnife.bind(this);
        cardNo = getIntent().getStringExtra("cardNo");
        cardId = getIntent().getStringExtra("cardId");
        tv_ali_account.setText(cardNo);
        account = PreferenceManager.getInstance().getCurrentuserAccount();
        tv_phone.setText(account);
        // The code request starts before userId is assigned. This works because sendSmsCode reads
        // the user id from PreferenceManager itself rather than from the field.
        sendSmsCode();
        userId = PreferenceManager.getInstance().getCurrentuserUsrid();
    }

    @Override
    protected void initView() {

    }

    /**
     * 接收短信倒计时
     */
    private void startCountDown() {
        // Runs for 120000 ms (2*60*1000), ticking about every 1000 ms.
        CountDownTimer countDownTimer=new CountDownTimer(2*60*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 119500 ms remaining shows as 119 seconds.
                tv_time.setText("接收短信大约需要"+millisUntilFinished/1000+"秒");
            }

            @Override
            public void onFinish() {
                tv_time.setText("接收短信大约需要0秒");
                // Restoring the main colour and the resend label makes the row usable again, since
                // ll_geCode looks for exactly this text.
                ll_geCode.setBackgroundColor(getResources().getColor(R.color.main_color));
                tv_geCode.setText(resendText);
                tv_geCode.setTextColor(getResources().getColor(R.color.color_white));
            }
        };
        countDownTimer.start();
    }

    /**
     * 提交验证码删除账号
     */
    @OnClick(R.id.bt_ok)
    public void Ok(){
        // Only an empty or whitespace-only entry is rejected here; whether the code is correct is
        // decided by the server's reply.
        if(!TextUtils.isEmpty(et_code.getText().toString().trim())){
        // The delete request runs on an io thread and its result is delivered on the main thread,
        // so the toasts and finish below run on the UI thread.
        YouYibilingFactory.getYYBLSingeleton()
                .deleteCard(userId,cardId,et_code.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(GetCodeDeleteCardActivity.this,"保存失败，请稍后再试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object o) {
                    // The raw Observer passes an Object, which is cast to AddCardResult before it
                    // is handled.
                    handleDeleteResult((AddCardResult)o);
                    }
                    public void handleDeleteResult(AddCardResult result){
                        if(result.getSuccess()){
                            Toast.makeText(GetCodeDeleteCardActivity.this,result.getMessage(),Toast.LENGTH_SHORT).show();
                            // Both events carry cardNo, and CardSelectEvent also carries cardId
                            // with false. After posting them, the activity finishes and returns to
                            // the previous screen.
                            LabelledFlag labelledFlag=new LabelledFlag(cardNo,true);
                            EventBus.getDefault().post(labelledFlag);
                            EventBus.getDefault().post(new CardSelectEvent(cardNo,cardId,false));
                            finish();
                        }else{
                            // A rejection shows the server's message and keeps the screen open, so
                            // the user can correct the code and tap again.
                            Toast.makeText(GetCodeDeleteCardActivity.this,result.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        }else{
            Toast.makeText(this,"验证码不正确",Toast.LENGTH_SHORT).show();
        }
    }


    @OnClick(R.id.ll_geCode)
    public void ll_geCode(){
        // A new code is requested only once the countdown has set the label to resendText; a tap
        // while the label reads codeLabel shows the toast instead.
        if(tv_geCode.getText().toString().trim().equals(resendText)){
            sendSmsCode();
        }else{
            Toast.makeText(this,"验证码不正确",Toast.LENGTH_SHORT).show();
        }
    }

    public void sendSmsCode() {
        String userId = PreferenceManager.getInstance().getCurrentuserUsrid();
        // Uses the same io and main-thread split as Ok. A network error only shows a toast,
        // leaving the row's label and colour as they were.
        YouYibilingFactory.getYYBLSingeleton()
                .getSmsCodeByUserId(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(GetCodeDeleteCardActivity.this, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleSmsResult((SmsOrPayResult) o);
                     }

                    public void handleSmsResult(SmsOrPayResult result) {
                        if (result.isSuccess()) {
                            Toast.makeText(GetCodeDeleteCardActivity.this, "短信已发送成功请等待接收", Toast.LENGTH_SHORT).show();
                            // Starting the countdown and switching the label to codeLabel blocks
                            // further requests through ll_geCode until the two minutes have
                            // passed.
                            startCountDown();
                            ll_geCode.setBackgroundColor(getResources().getColor(R.color.color_white));

                            tv_geCode.setText(codeLabel);
                            tv_geCode.setTextColor(getResources().getColor(R.color.gray_normal));
                        } else {
                            Toast.makeText(GetCodeDeleteCardActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


}
