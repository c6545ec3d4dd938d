/*
 * Payment screen for a gift order that takes the order number, amount, name and flags from the
 * launching intent and lets the user choose wallet, Alipay or WeChat. The confirm button starts
 * one of three flows based on payMethod. The wallet flow checks a password and then requests an
 * SMS code for a dialog. Alipay results come back through PayHandler. The activity is an EventBus
 * subscriber, and both the Alipay success path and a true SimpleFlag post the same completion
 * events and close the screen.
 */
package cn.weltanor.YouYibiling.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.event.NamedDualFlag;
import cn.weltanor.YouYibiling.event.NamedKind;
import cn.weltanor.YouYibiling.event.OptionItem;
import cn.weltanor.YouYibiling.event.SimpleFlag;
import cn.weltanor.YouYibiling.tenpay.WechatPayHelper;
import cn.weltanor.YouYibiling.widget.SmsCodeDialog;
import cn.weltanor.base.yybl.YouYibilingFactory;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.domain.SmsOrPayResult;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.alipay.sdk.pay.PayResult;
import com.alipay.sdk.pay.PayUtil;
import com.easemob.EMValueCallBack;
import com.easemob.easeui.base.MBaseActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ActivityFragmentInject(
        contentViewId = R.layout.pay_gift_activity
)
public class PayForGiftActivity extends MBaseActivity implements View.OnClickListener {
    PayUtil payUtil;
    @Bind(R.id.rb_alipay)
    TextView rb_alipay;
    @Bind(R.id.rb_wallet)
    TextView rb_wallet;
    @Bind(R.id.rb_wechat)
    TextView rb_wechat;
    @Bind(R.id.rl_wallet)
    RelativeLayout rl_wallet;
    @Bind(R.id.rl_alipay)
    RelativeLayout rl_alipay;
    @Bind(R.id.rl_wechat)
    RelativeLayout rl_wechat;
    private String userId;
    /**
     * Created as a field initializer, so it exists before PayUtil is built in onClick and hands
     * results to this instance.
     */
    private PayHandler payHandler = new PayHandler(this);
    private String orderNo;
    private Double money;
    private String orderName;
    // 0 = wallet, 1 = Alipay, 2 = WeChat
    private int payMethod = 0;
    /**
     * Read from the intent; it picks which completion event is posted and is passed to the SMS
     * code dialog.
     */
    private int payType;
    private boolean activeGift = false;
    private String doctorSendDou;


    /**
     * The order matters: binding must come before setupViews and the indicator updates, because
     * those use the bound TextViews. The screen then starts on Alipay (payMethod 1), overriding
     * the field's initial 0.
     */
    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        setupViews();
        userId = PreferenceManager.getInstance().getCurrentuserUsrid();
        rb_wallet.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        rb_alipay.setBackgroundResource(R.drawable.my_abc_btn_radio_on_mtrl);
        rb_wechat.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        payMethod = 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the bus stops delivering SimpleFlag to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void setupViews() {
        TextView total_fee = (TextView) findViewById(R.id.tv_total_fee);
        TextView order_name = (TextView) findViewById(R.id.tv_order_name);
        Button btn_confirm = (Button) findViewById(R.id.btn_confirm_pay);
        TextView tv_payelse = (TextView) findViewById(R.id.tv_payelse);
        Intent intent = getIntent();
        // When no "type" extra is present, payType defaults to -1.
        payType = intent.getIntExtra("type", -1);
        activeGift = intent.getBooleanExtra("activeGift", false);
        // The extra key is spelled "docterSendDou". A non-empty value is passed to the dialog as a
        // coupon id and also triggers the extra NamedKind event on success.
        doctorSendDou = intent.getStringExtra("docterSendDou");
        orderNo = intent.getStringExtra("orderNo");
        // money defaults to 0 when absent. Its double text form is used for display, so 12.5 shows
        // as "12.5元" and a missing amount as "0.0元".
        money = intent.getDoubleExtra("money", 0);
        orderName = intent.getStringExtra("name");
        total_fee.setText(money + "元");
        order_name.setText(orderName);
        tv_payelse.setText(money + "元");
        btn_confirm.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm_pay:
                // payMethod is set only by initView and the three row handlers, so it is always 0,
                // 1 or 2 here.
                if (payMethod == 0) {
                    // The wallet flow passes the amount as a float. The callback casts its result
                    // to Boolean, so checkPassword must deliver a Boolean.
                    AppManager2.getInstance().checkPassword(money.floatValue(), new EMValueCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            onPayVerified((Boolean) o);
                        }


                        public void onPayVerified(Boolean b) {
                            if (b == true) {
                                // Builds the amount string from the Double, so 12.5 becomes
                                // "12.5". That same string goes into the dialog title and
                                // setAmount.
                                showPayDialog(orderNo, "" + String.valueOf(money));

                            } else {
                                AppManager2.getInstance().postPasswordForCreateTransaction(PayForGiftActivity.this);
                            }
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });


                } else if (payMethod == 1) {
                    // A new PayUtil is built on every confirm. It is given payHandler so its
                    // result messages reach handleMessage on this activity's handler.
                    payUtil = new PayUtil(PayForGiftActivity.this, payHandler);
                    payUtil.pay(orderName, orderName, String.valueOf(money), orderNo);
                } else if (payMethod == 2) {

                    new WechatPayHelper().pay(this, orderNo, money);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each of the three row handlers turns its own indicator on and the other two off, then
     * records the choice. That keeps exactly one option highlighted and in step with payMethod.
     */
    @OnClick(R.id.rl_wallet)
    public void setRb_wallet() {

        rb_wallet.setBackgroundResource(R.drawable.my_abc_btn_radio_on_mtrl);
        rb_alipay.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        rb_wechat.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        payMethod = 0;
    }

    @OnClick(R.id.rl_alipay)
    public void setRb_alipay() {
        rb_wallet.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        rb_alipay.setBackgroundResource(R.drawable.my_abc_btn_radio_on_mtrl);
        rb_wechat.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        payMethod = 1;
    }

    @OnClick(R.id.rl_wechat)
    public void rl_wechat() {
        rb_wallet.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        rb_alipay.setBackgroundResource(R.drawable.my_abc_btn_radio_off_mtrl);
        rb_wechat.setBackgroundResource(R.drawable.my_abc_btn_radio_on_mtrl);
        payMethod = 2;
    }

    // Receives the results posted back by PayUtil
    class PayHandler extends Handler {
        /**
         * The activity is held weakly so pending Alipay messages do not keep it alive. The
         * branches still read payType, orderNo, money and the gift fields through the enclosing
         * instance.
         */
        WeakReference<PayForGiftActivity> activityRef;

        PayHandler(PayForGiftActivity activity) {
            activityRef = new WeakReference<PayForGiftActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PayForGiftActivity activity = activityRef.get();
            switch (msg.what) {
                // Message 1 carries the raw Alipay result string. It is parsed into PayResult, and
                // only resultStatus decides the branch: "9000" is the success path, "8000" shows a
                // result-being-confirmed toast, and any other status shows a failure toast.
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        // The posted event depends on payType: TYPE_ORDER sends an OptionItem of
                        // TYPE_SECOND, TYPE_REFUND sends TYPE_FIRST, and anything else sends a
                        // NamedDualFlag. All three carry the label "支付成功".
                        if (payType == SmsCodeDialog.TYPE_ORDER) {
                            OptionItem optionItem = new OptionItem(true, true, OptionItem.TYPE_SECOND, orderNo);
                            optionItem.setLabel("支付成功");
                            EventBus.getDefault().post(optionItem);
                        } else if (payType == SmsCodeDialog.TYPE_REFUND) {
                            OptionItem optionItem = new OptionItem(true, true, OptionItem.TYPE_FIRST, orderNo);
                            optionItem.setLabel("支付成功");
                            EventBus.getDefault().post(optionItem);
                        } else {
                            NamedDualFlag namedFlag = new NamedDualFlag(true, true);
                            namedFlag.setName("支付成功");
                            EventBus.getDefault().post(namedFlag);
                        }
                        if (!TextUtils.isEmpty(doctorSendDou) || activeGift) {
                            // The amount is truncated to a whole number, so a money of 12.9 posts
                            // "12".
                            EventBus.getDefault().post(new NamedKind(NamedKind.VALUE_ON, "" + money.intValue()));
                        }
                        activity.finish();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2: {
                    // Message 2 only shows its object's text in a toast; it changes no state.
                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }

    }

    private void showPayDialog(final String orderId, final String amount) {
        // Nothing happens when there is no current account, so the wallet flow stops silently
        // after the password check.
        if (PreferenceManager.getInstance().getCurrentuserAccount() == null) {
            return;
        }
        String userId = PreferenceManager.getInstance().getCurrentuserUsrid();
        // The SMS code request runs on the IO scheduler, and its result is observed on the main
        // thread. That is required because the callbacks show toasts and build a dialog.
        YouYibilingFactory.getYYBLSingeleton().getSmsCodeByUserId(userId).subscribeOn(Schedulers.io())
                .observeOn((AndroidSchedulers.mainThread()))
                .subscribe(new Observer<SmsOrPayResult>() {


                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or subscription errors show only the exception message; the
                        // dialog is not built.
                        Toast.makeText(PayForGiftActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(SmsOrPayResult info) {
                        onSmsResult(info);

                    }

                    public void onSmsResult(SmsOrPayResult result) {
                        // A result that is not a success shows its message, but execution
                        // continues, so the dialog is still built and configured afterward.
                        if (!result.isSuccess()) {
                            Toast.makeText(PayForGiftActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        SmsCodeDialog smsCodeDialog = new SmsCodeDialog(PayForGiftActivity.this, orderId);
                        smsCodeDialog.setType(payType);
                        smsCodeDialog.setTitle("支付" + amount + "元");
                        if (!TextUtils.isEmpty(doctorSendDou)) {
                            smsCodeDialog.setCouponId(doctorSendDou);
                        }
                        smsCodeDialog.setAmount(amount);
                        // activeGift is passed through as the dialog's forced-discount flag, and
                        // payType as its type, so the dialog sees the same order context as this
                        // screen.
                        smsCodeDialog.setForceDiscount(activeGift);
                    }
                });


    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread. A false flag is ignored;
     * a true one repeats the Alipay success branch's events, including the truncated-amount
     * NamedKind, and then closes the screen.
     */
    public void onEventMainThread(SimpleFlag simple) {
        if (simple.isFlag()) {
            if (payType == SmsCodeDialog.TYPE_ORDER) {
                OptionItem optionItem = new OptionItem(true, true, OptionItem.TYPE_SECOND, orderNo);
                optionItem.setLabel("支付成功");
                EventBus.getDefault().post(optionItem);
            } else if (payType == SmsCodeDialog.TYPE_REFUND) {
                OptionItem optionItem = new OptionItem(true, true, OptionItem.TYPE_FIRST, orderNo);
                optionItem.setLabel("支付成功");
                EventBus.getDefault().post(optionItem);
            } else {
                NamedDualFlag namedFlag = new NamedDualFlag(true, true);
                namedFlag.setName("支付成功");
                EventBus.getDefault().post(namedFlag);
            }
            if (!TextUtils.isEmpty(doctorSendDou) || activeGift) {
                EventBus.getDefault().post(new NamedKind(NamedKind.VALUE_ON, "" + money.intValue()));
            }
            this.finish();
        }
    }


}
